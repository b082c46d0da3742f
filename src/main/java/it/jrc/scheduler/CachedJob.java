package it.jrc.scheduler;

import it.jrc.emmutils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CachedJob extends Job {
	/**
	 * Shared by all instances; read() holds its lock while reusing it, and toString() gives the
	 * caller its own string.
	 */
	private static StringWriter sw = new StringWriter(1024*128);
	private static SimpleDateFormat df=new SimpleDateFormat("HHmmss.SSS");

	public CachedJob(String id) {
		super(id);
	}

	/**
	 * If content is given it is written into a new job file in dir;
	 * otherwise fileName is an existing query file, which is renamed
	 * into a job file.
	 */
	public static CachedJob makeJob(String dir, String fileName, String content) throws IOException {
		CachedJob job = null;
		if (fileName != null && !fileName.equals("")) {
			if (content != null && !content.equals("")) {
				long time = new Date().getTime();
				// Example: fileName "q1" at 14:03:05.250 gives dir/q1.140305.250.job.xml.
				synchronized (df) { // the shared formatter is not thread-safe
					job = new CachedJob(dir + "/" + fileName + "." + df.format(time) + ".job.xml");
				}
				job.write(content);
			} else {
				// the id of this job is the name of an existing file
				File file = new File(fileName);
				// Example: a/b.q.xml becomes a/b.job.xml, and that new path is the job id.
				String newPath = fileName.replaceAll(".q.xml",
													 ".job.xml");
				file.renameTo(new File(newPath));
				job = new CachedJob(newPath);
			}
		} 
		// Null when fileName is null or empty.
		return job;
	}

	/**
	 * Write the job to a file and cache its contents.
	 * Effectively this is a file-based persistent jobQ.
	 */
	public void write(String content) throws IOException {
		// Cached before the file is written, so later reads are served from memory.
		this.content = content;
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(id), "utf-8");
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}

	/**
	 * The cached job contents may have been cleared
	 */
	public Reader getReader() throws Exception {
		// Content is null after clearContent(), delete() or fail(); the file named by id is then
		// read.
		if (content != null) {
			return new StringReader(content);
		} else {
			return new InputStreamReader(new FileInputStream(id), "utf-8");
		}
	}

	/**
	 * The cached job contents may have been cleared
	 */
	public String read() throws Exception {
		if (content != null) {
			return content;
		} else { // the shared buffer is static, so access is serialized
			synchronized (sw) {
				// Clears text left by an earlier read before copying the file in.
				sw.getBuffer().setLength(0);
			    Utils.copy(new InputStreamReader(new FileInputStream(id), "utf-8"), sw);
				return sw.toString();
			}
		}
	}

	public void delete() {
		new File(id).delete();
		content = null;		
	}

	public void fail() {
		File file = new File(id);
		// Example: x.job.xml becomes x.job.error.
		file.renameTo(new File(id.replaceAll("\\.xml","\\.error")));
		file.delete();
		content = null;
	}
}
