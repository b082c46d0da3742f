/*
 * Checks CachedJob on a temporary folder: jobs made from text get a time-stamped .job.xml file,
 * jobs made from an existing .q.xml file take that file over by renaming it, and delete and fail
 * remove or rename the job file.
 */
package it.jrc.scheduler;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CachedJobTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "utf-8");
	}

	@Test
	public void makeJobWritesContentToATimedJobFile() throws Exception {
		String dir = tmp.getRoot().getPath();
		CachedJob job = CachedJob.makeJob(dir, "q1", "caf\u00e9");
		// The id is the file path: dir, q1, a six-digit and a three-digit stamp, then .job.xml.
		assertTrue(job.getId(), job.getId().substring(dir.length()).matches("/q1\\.\\d{6}\\.\\d{3}\\.job\\.xml"));
		assertEquals("caf\u00e9", text(new File(job.getId())));
		assertEquals("caf\u00e9", job.read());
		// A null or empty name gives no job.
		assertNull(CachedJob.makeJob(dir, null, "x"));
		assertNull(CachedJob.makeJob(dir, "", "x"));
	}

	@Test
	public void makeJobStampsEachJobWithItsOwnTimeAcrossThreads() throws Exception {
		final String dir = tmp.getRoot().getPath();
		final CountDownLatch go = new CountDownLatch(1);
		Waiter[] threads = new Waiter[8];
		for (int t = 0; t < threads.length; t++) {
			threads[t] = new Waiter() {
				Object call() {
					SimpleDateFormat df = new SimpleDateFormat("HHmmss.SSS");
					try {
						go.await();
						for (int i = 0; i < 200; i++) {
							String before = df.format(new Date());
							String id = CachedJob.makeJob(dir, getName(), "x").getId();
							// Cuts the stamp from dir/name.HHmmss.SSS.job.xml: the +2 skips the
							// slash and the dot around the name, and 8 is the length of .job.xml.
							String stamp = id.substring(dir.length() + getName().length() + 2, id.length() - 8);
							String after = df.format(new Date());
							// The check is skipped when the clock wrapped past midnight between
							// the two reads, since then before sorts after after.
							if (before.compareTo(after) <= 0 && (stamp.compareTo(before) < 0 || stamp.compareTo(after) > 0))
								return id + " is not between " + before + " and " + after;
						}
					} catch (Exception e) {
						return e;
					}
					return null;
				}
			};
			threads[t].start();
		}
		// Releases all eight threads at once so their makeJob calls overlap.
		go.countDown();
		for (int t = 0; t < threads.length; t++)
			assertNull(threads[t].joined());
	}

	@Test
	public void makeJobAdoptsAQueryFile() throws Exception {
		File query = SchedulerTest.write(new File(tmp.getRoot(), "b.q.xml"), "query");
		CachedJob job = CachedJob.makeJob(tmp.getRoot().getPath(), query.getPath(), null);
		assertEquals(new File(tmp.getRoot(), "b.job.xml").getPath(), job.getId());
		// Adopting renames b.q.xml to b.job.xml, so the query file is gone.
		assertFalse(query.exists());
		assertEquals("query", job.read());
	}

	@Test
	public void deleteRemovesAndFailRenamesTheJobFile() throws Exception {
		String dir = tmp.getRoot().getPath();
		CachedJob done = CachedJob.makeJob(dir, "done", "D");
		done.delete();
		assertFalse(new File(done.getId()).exists());

		File query = SchedulerTest.write(new File(dir, "x.q.xml"), "X");
		CachedJob failed = CachedJob.makeJob(dir, query.getPath(), null);
		failed.fail();
		// fail keeps the content but renames .job.xml to .job.error.
		assertFalse(new File(dir, "x.job.xml").exists());
		assertEquals("X", text(new File(dir, "x.job.error")));
	}
}
