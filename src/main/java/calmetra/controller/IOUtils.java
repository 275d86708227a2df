package calmetra.controller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Few utility functions for reading and writing files. Also provides an access
 * to files packed in the .jar file
 */

public class IOUtils {

	/**
	 * integrated function to read a file based on the readFile method
	 * 
	 * @param file
	 *            the file to read
	 * @return string with the content of the file
	 * @throws IOException
	 *             if the read fails
	 */
	public static String getStringFromFile(final String file) throws IOException {
		// Lines are rejoined with "\n" whatever their original line endings, and a trailing
		// newline is always added.
		String ret = "";
		String row = "";
		try (BufferedReader reader = IOUtils.readFile(file)) {
			while ((row = reader.readLine()) != null) {
				ret += row + "\n";
			}
		}
		return ret;
	}

	/**
	 * gives true if the path denotes an existing regular file
	 * 
	 * @param s
	 *            path of the file
	 * @return true if the file exists and is a regular file
	 */
	public static boolean isExistingFile(final String s) {
		File f = new File(s);
		// new never returns null, so only exists() and isFile() decide the result.
		if (f != null && f.exists()) {
			if (f.isFile()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads a file and returns a BufferedReader of it
	 * 
	 * @param file
	 *            the String with the file to use
	 * @return buffered reader of the file
	 * @throws FileNotFoundException
	 *             thrown if the file is not found
	 */
	private static BufferedReader readFile(final String file)
			throws FileNotFoundException {
		BufferedReader data = new BufferedReader(new FileReader(file));

		return data;
	}

	/**
	 * writes the string s into the file f
	 * 
	 * @param s
	 *            the string to write
	 * @param f
	 *            the file to write it in
	 * @throws IOException
	 *             if there is a problem with the writing
	 */
	public static void writeFile(final String s, final String f)
			throws IOException {
		IOUtils.writeFile(s, new File(f));
	}

	/**
	 * writes the string s into the file f
	 * 
	 * @param s
	 *            the string to write
	 * @param f
	 *            the file to write it in
	 * @throws IOException
	 *             if there is a problem with the writing
	 */
	public static void writeFile(final String s, final File f)
			throws IOException {
		// Uses the platform default encoding; the writer is closed even if write throws.
		try (Writer fw = new FileWriter(f)) {
			fw.write(s);
		}
	}

	/**
	 * reads an internally stored file
	 * 
	 * @param s
	 *            path to file in package,e.g. "/resources/test.txt"
	 * @return String with line delimiters in unix style
	 */
	public static String getStringFromInternFile(final String s) {

		BufferedReader r = null;
		try {
			// getResourceAsStream gives null for a missing resource, which makes the
			// InputStreamReader throw a NullPointerException.
			r = new BufferedReader(new InputStreamReader(IOUtils.class
					.getResourceAsStream(s), "UTF8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String ret = "";
		String row = "";
		try {
			// If the reader could not be created, r is null here; the exception is caught and an
			// empty string is returned.
			while ((row = r.readLine()) != null) {
				ret += row + "\n";
			}
			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (r != null) {
					r.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;

	}

}
