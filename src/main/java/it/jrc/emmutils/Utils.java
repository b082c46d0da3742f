package it.jrc.emmutils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public class Utils {
	/**
	 * Copies every character of in into out, then closes in;
	 * out is left open for the caller.
	 */
	public static void copy(Reader in, Writer out) throws IOException {
		char[] buf = new char[8192];
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
