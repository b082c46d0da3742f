/*
 * Checks Scheduler on a temporary folder: recovery of job files at construction, first-in
 * first-out hand-out with a blocking next, stop, start and destroy, and the cache-size limit.
 */
package it.jrc.scheduler;

import static org.junit.Assert.*;

import it.jrc.emmutils.Utils;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SchedulerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static File write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("utf-8"));
		return file;
	}

	/**
	 * Returns once the thread is blocked in next, so a later schedule or stop is what wakes it.
	 */
	static Waiter nextOn(final Scheduler s) {
		return new Waiter() {
			Object call() {
				return s.next();
			}
		}.waiting();
	}

	@Test(timeout = 10000)
	public void recoversJobFilesOldestFirst() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "new.job.xml"), "new").setLastModified(3000000000000L);
		write(new File(dir, "sub/old.job.xml"), "old").setLastModified(1000000000000L);
		write(new File(dir, "mid.job.xml"), "mid").setLastModified(2000000000000L);
		// Oldest of all but a .q.xml file, so it must be ignored: three jobs are expected, old
		// from sub first, then mid, then new.
		write(new File(dir, "other.q.xml"), "q").setLastModified(500000000000L);
		Scheduler s = new Scheduler(dir.getPath());
		assertEquals(3, s.qsize());
		assertEquals("old", ((CachedJob) s.next()).read());
		assertEquals("mid", ((CachedJob) s.next()).read());
		CachedJob last = (CachedJob) s.next();
		assertEquals(new File(dir, "new.job.xml").getAbsolutePath(), last.getId());
		assertEquals("new", last.read());

		File missing = new File(dir, "a/b");
		// A missing folder gives an empty queue and is created.
		assertEquals(0, new Scheduler(missing.getPath()).qsize());
		assertTrue(missing.isDirectory());
	}

	@Test(timeout = 10000)
	public void handsOutJobsFirstInFirstOut() throws Exception {
		String dir = tmp.getRoot().getPath();
		Scheduler s = new Scheduler(dir);
		Waiter waiter = nextOn(s);
		CachedJob a = CachedJob.makeJob(dir, "a", "A");
		s.schedule(a);
		assertSame(a, waiter.joined());

		LiteJob lite = new LiteJob("lite", "http://localhost/rss");
		CachedJob b = CachedJob.makeJob(dir, "b", "B");
		// schedule returns the queue size after adding: a was already handed out, so lite makes
		// one and b two.
		assertEquals(1, s.schedule(lite));
		assertEquals(2, s.schedule(b));
		// hasJob only sees queued ids; a, and later b, leave it once handed out.
		assertTrue(s.hasJob(b.getId()));
		assertFalse(s.hasJob(a.getId()));
		assertEquals("http://localhost/rss", ((LiteJob) s.next()).getUrl());
		assertSame(b, s.next());
		assertEquals(0, s.qsize());
		assertFalse(s.hasJob(b.getId()));
	}

	@Test(timeout = 10000)
	public void stopKeepsJobsUntilStartAndDestroyWakesWaiters() throws Exception {
		Scheduler s = new Scheduler(tmp.getRoot().getPath());
		Waiter waiter = nextOn(s);
		s.stop();
		assertNull(waiter.joined());
		Job job = new LiteJob("j", "u");
		s.schedule(job);
		// While stopped, next returns null even with a job queued; start returns how many are
		// queued.
		assertNull(s.next());
		assertEquals(1, s.start());
		assertSame(job, s.next());

		waiter = nextOn(s);
		s.destroy();
		assertNull(waiter.joined());
	}

	@Test
	public void jobsBeyondCacheSizeAreReadFromTheirFiles() throws Exception {
		String dir = tmp.getRoot().getPath();
		Scheduler s = new Scheduler(dir);
		s.setCacheSize(1);
		CachedJob a = CachedJob.makeJob(dir, "a", "A");
		CachedJob b = CachedJob.makeJob(dir, "b", "B");
		s.schedule(a);
		s.schedule(b);
		// Both files are overwritten after scheduling; with a cache size of 1 only a keeps its
		// content in memory, so b reads the new file text.
		write(new File(a.getId()), "file A");
		write(new File(b.getId()), "file B");
		assertEquals("A", a.read());
		assertEquals("file B", b.read());
		StringWriter fromReader = new StringWriter();
		Utils.copy(b.getReader(), fromReader);
		assertEquals("file B", fromReader.toString());
	}
}
