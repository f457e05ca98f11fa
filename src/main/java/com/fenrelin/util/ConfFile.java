package com.fenrelin.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class ConfFile {

	public static final String VERSION = "2.00";

	// Private class members
	private HashMap<String, String[]> conf = new HashMap<String, String[]>();
	/**
	 * file is never set by this class's constructor, which reads through ReadConfFile; pair holds
	 * the last directive/value pair read.
	 */
	RandomAccessFile file;
	long lineNumber = 0;
	String[] pair = new String[2];

	/**
	 * Holds directives and their values from a configuration file.
	 *
	 * String fileName          The file name
	 * String[]... directives   The list of directives, at least one directive is
	 *                          required
	 */
	public ConfFile(String fileName, String[]... directives) throws FileNotFoundException, IOException, IllegalArgumentException {

		// Initialize
		lineNumber = 0;

		// Check directives
		if (directives == null){
			throw new NullPointerException("Directives cannot be null");
		}
		else if (directives.length == 0){
			throw new IllegalArgumentException("At least one Directive must be specified");
		}

		// Read the file the way ReadConfFile does; each directive's name comes first in its list
		String[] names = new String[directives.length];
		for (int i = 0; i < directives.length; i++){
			names[i] = directives[i][0];
		}
		ReadConfFile read = new ReadConfFile(fileName, names);
		for (String key : read.getDirectives()){
			this.conf.put(key, read.toArray(key));
		}
		lineNumber = read.getLineNumber();
		pair = read.getLinePair();

		// Add default values, the rest of each list, where the file gave none
		for (String[] directive : directives){
			if (this.conf.keySet().stream().noneMatch(directive[0]::equalsIgnoreCase)){
				for (int i = 1; i < directive.length; i++){
					_add(directive[0], directive[i]);
				}
			}
		}
	}

	/**
	 * Returns the first value associated with directive
	 *
	 * String directive The directive to return
	 */
	public String get(String directive) {
		// Throws NullPointerException when the directive has no stored values, because the map
		// returns null.
		return this.conf.get(directive)[0];
	}

	/**
	 * Returns the specified value associated with directive
	 *
	 * String directive The directive to return
	 * int offset       The value to return, starting at offset 0
	 */
	public String get(String directive, int offset) {
		return this.conf.get(directive)[offset];
	}

	/**
	 * Returns a list of all directives in this ConfFile object
	 */
	public String[] getDirectives() {
		// Order of the returned names follows HashMap iteration and is not defined.
		return this.conf.keySet().toArray(new String[0]);
	}

	/**
	 * Returns a String array of all values associated with directive
	 *
	 * String directive The directive to return
	 */
	public String[] toArray(String directive) {
		return this.conf.get(directive);
	}

	/**
	 * Returns the value of the line counter
	 */
	public long getLineNumber() {
		return this.lineNumber;
	}

	/**
	 * Returns the most recently split directive/value pair
	 */
	public String[] getLinePair() {
		return this.pair;
	}

	/**
	 * Adds a directive map pair
	 *
	 * String key    The directive
	 * String line   The value
	 */
	void _add(String key, String line){
		if (!this.conf.containsKey(key)){
			this.conf.put(key, new String[]{line});
		}
		else {
			int offset = this.conf.get(key).length;
			String[] temp = new String[offset + 1];
			System.arraycopy(this.conf.remove(key), 0, temp, 0, offset);
			temp[offset] = line;
			this.conf.put(key, temp);
		}
	}

}
