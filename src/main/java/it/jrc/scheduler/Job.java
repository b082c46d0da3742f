package it.jrc.scheduler;

public class Job {
	/**
	 * Scheduler chains queued jobs into a singly linked FIFO through this link.
	 */
	private Job next;
	protected String id;
	protected String content;

	public Job(String id) {
		this.id = id;
		next = null; 
		content = null;
	}

	public String getId() {
		return id;
	}

	public void setNext(Job next) {
		this.next = next;
	}

	/**
	 * This may be done by the Scheduler to avoid
	 * exhausting memory with large jobs.
	 */
	public void clearContent() {
		content = null;
	}

	public Job getNext() {
		return next;
	}
}
