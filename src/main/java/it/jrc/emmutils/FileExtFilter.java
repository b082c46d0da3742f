package it.jrc.emmutils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose names end with the given extension,
 * e.g. ".job.xml".
 */
public class FileExtFilter implements FilenameFilter {
	private String ext;

	public FileExtFilter(String ext) {
		this.ext = ext;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(ext);
	}
}
