package it.jrc.scheduler;

import java.io.File;

import org.apache.log4j.BasicConfigurator;

/**
 * A caller's part: java it.jrc.scheduler.Example queueDir [file-or-text ...]
 * Each existing .q.xml file named is adopted as a job, any other argument
 * is the content of a new job; one worker prints and deletes every job.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		BasicConfigurator.configure();
		String dir = args[0];
		final Scheduler scheduler = new Scheduler(dir);
		for (int i = 1; i < args.length; i++) {
			if (new File(args[i]).exists()) {
				scheduler.schedule(CachedJob.makeJob(dir, args[i], null));
			} else {
				scheduler.schedule(CachedJob.makeJob(dir, "job" + i, args[i]));
			}
		}
		Thread worker = new Thread() {
			public void run() {
				Job job;
				while ((job = scheduler.next()) != null) {
					CachedJob cached = (CachedJob) job;
					try {
						System.out.println(cached.getId() + ": " + cached.read());
					} catch (Exception e) {
						e.printStackTrace();
					}
					cached.delete();
				}
			}
		};
		worker.start();
		while (scheduler.qsize() > 0) {
			Thread.sleep(100);
		}
		scheduler.stop();
		worker.join();
	}
}
