package it.jrc.scheduler;

/**
 * A finite size blocking FIFO queue of Objects.
 */
public class SimpleQ {
	/**
	 * qHead is the write slot, qTail the read slot and qSize the count; both indices wrap at
	 * maxQSize.
	 */
	private int qHead=0;
	private int qTail=0;
	private int qSize=0;
	private int maxQSize = 10;
	private Object[] q = null;
	protected boolean bRunning = true;

	public SimpleQ() {
		q = new Object[maxQSize];
	}
		
	public synchronized void put(Object hit) {
		// wait for a slot to free up, then put
		while(qSize==maxQSize && bRunning) {
			try {
				wait();
			} catch (InterruptedException i) {}
		}
		// After destroy() the object is dropped without being queued.
		if (bRunning) {
			q[qHead++]=hit;
			if(qHead==maxQSize) {
				// Example: after writing slot 9 the next write goes to slot 0.
				qHead=0;
			}
			qSize++;
			// Producers and consumers wait on the same monitor, so both kinds must be woken.
			notifyAll();
		}
	}

	/**
	 * Returns null when the queue has been destroyed
	 */
	public synchronized Object next() {
		// wait for input then get the next available object
		while(qSize==0 && bRunning) {
			try {
				wait();
			} catch (InterruptedException i) {}
		}
		if (bRunning) {
			Object o = q[qTail++];
			if(qTail==maxQSize) {
				qTail=0;
			}
			qSize--;
			notifyAll();
			return o;
		}
		return null;
	}

	public void destroy() {
		// take care not to block forever
		bRunning = false;
		// Wakes blocked put() and next() callers so they see bRunning false.
		synchronized(this) {
			notifyAll();
		}
	}
}
