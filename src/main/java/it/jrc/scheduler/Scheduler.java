package it.jrc.scheduler;

import it.jrc.emmutils.FileComparator;
import it.jrc.emmutils.FileExtFilter;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;

public class Scheduler {
	/**
	 * Incremented in addJob() and decremented in next().
	 */
	protected int nJobsinQ;
	private String queue;
    private static Logger logger = Logger.getLogger("it.jrc.scheduler");
	protected boolean bRunning = true;
	private static boolean bInit = false;
	/**
	 * Contents are cleared only when this is above zero, so 0 and -1 both keep every job's
	 * content.
	 */
	private int cacheSize = 256; // number of queries to be kept in cache; -1 means all
	protected Job nextJob = null;
	protected Job lastJob = null;

	public Scheduler() {}

	public Scheduler(String queue) {
		this.queue = queue;
		File qDir = new File(this.queue);

		if (qDir.exists()) { // read old jobs
			Vector dirList = new Vector();
			dirList.add(qDir);
			File[] dirListA = qDir.listFiles();
			for (int i = 0; i < dirListA.length; i++)
				if (dirListA[i].isDirectory())
					dirList.add(dirListA[i]);
			Vector v = new Vector();
			for (int i = 0; i < dirList.size(); i++) {
				File file = (File) dirList.get(i);
				File[] listFiles = file.listFiles(new FileExtFilter(".job.xml"));
				v.addAll(Arrays.asList(listFiles));
				logger.info("constructor: found " + listFiles.length + 
							" jobs in jobQ " + file.getName());
			}
			logger.info("constructor: found " + v.size() + " total jobs");
			
			File[] sortedFiles = new File[v.size()];
			v.copyInto(sortedFiles);
			Arrays.sort(sortedFiles, new FileComparator("date"));
			// queue the old jobs in date order
			for (int i = 0; i < sortedFiles.length; i++) {
				addJob(new CachedJob(sortedFiles[i].getAbsolutePath()));
			}
		} else { // create a new directory
			qDir.mkdirs();
		}
		bRunning = true;
	}

	public void setCacheSize(int size) {
		this.cacheSize = size;
	}

	private void addJob(Job job) {
		logger.info("adding job " + nJobsinQ + ": " + job.getId());
		if (nextJob == null) { // the queue is empty
			nextJob = job;
			lastJob = nextJob;
		} else {
			lastJob.setNext(job);
			lastJob = job;
		}

		nJobsinQ++;	
		// Example: with cacheSize 256, the 257th and later queued jobs lose their content and must
		// be read back from their files.
		if (cacheSize > 0 && nJobsinQ > cacheSize) {
			// to avoid memory problems only keep the contents
			// of the first cacheSize queued jobs in memory
			job.clearContent();
		}
	}

	/**
	 * Restarts the scheduler and wakes up waiting
	 * callers if jobs are queued
	 */
	public synchronized int start() {
		// Waiters are woken only when there is a job for them to take.
		bRunning = true;

		if (nJobsinQ > 0) {
			notifyAll();
		}

		return nJobsinQ;
	}

	/**
	 * Schedule a new job and wake up waiting callers
	 */
	public synchronized int schedule(Job job) {
		addJob(job);	
		notifyAll();
		return nJobsinQ;
	}

	/**
	 * Next job or null when the scheduler has been stopped
	 */
	public synchronized Job next() {
	
		// Re-checked after every wakeup, because another caller may already have taken the job;
		// interrupts are ignored.
		while (nextJob == null && bRunning) {
			try {
				wait();
			} catch (InterruptedException i) {}
		}
		// After stop(), null is returned even if jobs are still queued.
		if (bRunning) { // else return empty if stopped
			Job job = nextJob;
			nextJob = nextJob.getNext();
			nJobsinQ--;
			return job;	
		}
		return null;
	}

	public synchronized int qsize() {
		return nJobsinQ;
	}

	public synchronized boolean hasJob(String id) {
		Job current = nextJob;
		while (current != null) {
			// Exact id match; the scan runs from the head of the queue.
			if (current.id.equals(id)) {
				break;
			}
			current = current.getNext();
		}
		return (current != null);
	}

	/**
	 * Stops handing out jobs; waiting callers of next() get null
	 */
	public void stop() {
		bRunning = false;
		// already queued jobs are kept: use start() to
		// restart
		synchronized(this) {
			notifyAll();
		}
	}

	/**
	 * Stops the scheduler and wakes up all waiting callers
	 */
	public void destroy() {
		bRunning = false;
		synchronized(this) {
			notifyAll();
		}
	}
}
