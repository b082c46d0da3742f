package it.jrc.scheduler;

import static org.junit.Assert.assertFalse;

/**
 * Runs one blocking call on a thread of its own, for the tests.
 */
abstract class Waiter extends Thread {
	private Object got = "not returned";

	abstract Object call();

	public void run() {
		got = call();
	}

	/** Starts the thread and returns once it waits in the call (or has left it). */
	Waiter waiting() {
		start();
		while (getState() != Thread.State.WAITING && isAlive()) {
			Thread.yield();
		}
		return this;
	}

	/** What the call returned; fails if it still blocks. */
	Object joined() throws InterruptedException {
		join(5000);
		assertFalse("the call still blocks", isAlive());
		return got;
	}
}
