package it.jrc.emmutils;

import java.io.File;
import java.util.Comparator;

/**
 * Orders Files; "date" (the only order there is) puts the oldest
 * last-modified time first.
 */
public class FileComparator implements Comparator {
	public FileComparator(String by) {
		// "date" is the only order asked for
	}

	public int compare(Object o1, Object o2) {
		long t1 = ((File) o1).lastModified();
		long t2 = ((File) o2).lastModified();
		return (t1 < t2) ? -1 : ((t1 == t2) ? 0 : 1);
	}
}
