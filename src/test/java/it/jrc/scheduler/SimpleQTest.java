/*
 * Checks SimpleQ: the test expects ten items to fill it, so the producer blocks on the eleventh
 * until items are taken, order holds across the wrap, and destroy wakes a waiting next with null.
 */
package it.jrc.scheduler;

import static org.junit.Assert.*;

import org.junit.Test;

public class SimpleQTest {
	@Test(timeout = 10000)
	public void blocksWhenFullKeepsOrderAcrossTheWrapAndDestroyWakes() throws Exception {
		final SimpleQ q = new SimpleQ();
		for (int i = 0; i < 10; i++) {
			q.put(Integer.valueOf(i));
		}
		Waiter producer = new Waiter() {
			Object call() {
				q.put(Integer.valueOf(10));
				q.put(Integer.valueOf(11));
				return null;
			}
		}.waiting();
		assertTrue(producer.isAlive());
		for (int i = 0; i < 12; i++) {
			assertEquals(Integer.valueOf(i), q.next());
		}
		assertNull(producer.joined());

		Waiter consumer = new Waiter() {
			Object call() {
				return q.next();
			}
		}.waiting();
		q.destroy();
		assertNull(consumer.joined());
	}
}
