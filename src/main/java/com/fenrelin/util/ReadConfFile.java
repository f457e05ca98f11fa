package com.fenrelin.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class ReadConfFile {

	public static final String VERSION = "1.00";

	// Private class members
	private HashMap<String, String[]> conf = new HashMap<String, String[]>();
	RandomAccessFile file;
	long lineNumber = 0;
	String[] pair = new String[2];

	/**
	 * Reads a configuration file made of whitespace-separated directive/value
	 * lines.
	 *
	 * Notes:
	 *
	 * Blank lines and lines beginning with "#" (after optional whitespace) are ignored.
	 * Directives in the file are matched case-insensitively against the given list;
	 * any other directive causes an IllegalArgumentException.
	 * A list entry of the form "Directive=Value" supplies a default value, which is
	 * added when no value is stored under any spelling of the directive name.
	 * There is no limit to how many values a single directive can have.
	 */

	public ReadConfFile(String filename, String... directives) throws FileNotFoundException, IOException, IllegalArgumentException {

		// Initialize
		String[] directiveNames;
		lineNumber = 0;

		// Check directives
		if (directives == null){
			throw new NullPointerException("Directives cannot be null");
		}
		else if (directives.length == 0){
			throw new IllegalArgumentException("At least one Directive must be specified");
		}

		// Prepare directives
		directiveNames = new String[directives.length];
		for (int i = 0; i < directives.length; i++){
			if (directives[i].contains("=")){
				// A list entry "Name=Value" contributes only its lower-cased name for matching;
				// the value is used after parsing as a default.
				pair = directives[i].trim().split("\\s*=\\s*", 2);
				directiveNames[i] = pair[0].toLowerCase();
			}
			else {
				directiveNames[i] = directives[i].trim().toLowerCase();
			}
		}

		// Open config file
		file = new RandomAccessFile(filename, "r");

		// Parse file
		for (String line = file.readLine(); line != null; line = file.readLine()){
			lineNumber++;
			if (!line.matches("^\\s*(#.*)?$")){
				pair = line.trim().split("\\s+", 2);
				String directive = pair[0].toLowerCase();
				for (int j = 0; ; j++){
					if (j >= directiveNames.length){
						file.close();
						throw new IllegalArgumentException("Invalid directive on line " + lineNumber + ":  " + line.trim());
					}
					if (directive.equals(directiveNames[j])){
						// A directive line with no value yields a one-element split
						if (pair.length < 2){
							file.close();
							throw new IllegalArgumentException("Missing value on line " + lineNumber + ":  " + line.trim());
						}
						// Values are stored under the directive as spelled in the file, not
						// lower-cased, so get must use that spelling.
						_add(pair[0], pair[1]);
						break;
					}
				}
			}
		}
		file.close();

		// Add default values
		for (int i = 0; i < directives.length; i++){
			// The default is checked against every spelling, since values are stored under the
			// directive as spelled in the file.
			if (directives[i].contains("=") && conf.keySet().stream().noneMatch(directiveNames[i]::equalsIgnoreCase)){
				pair = directives[i].trim().split("\\s*=\\s*", 2);
				_add(pair[0], pair[1]);
			}
		}

	}

	/**
	 * Returns the first value associated with directive
	 *
	 * String key The directive to return
	 */
	public String get(String key) {
		// Lookup is case-sensitive and throws NullPointerException when the key is absent.
		return conf.get(key)[0];
	}

	/**
	 * Returns the specified value associated with directive
	 *
	 * String key The directive to return
	 * int offset The value to return, starting at offset 0
	 */
	public String get(String key, int offset) {
		return conf.get(key)[offset];
	}

	/**
	 * Returns a list of all directives in this ReadConfFile object
	 */
	public String[] getDirectives() {
		return conf.keySet().toArray(new String[0]);
	}

	/**
	 * Returns a String array of all values associated with directive
	 *
	 * String key The directive to return
	 */
	public String[] toArray(String key) {
		return conf.get(key);
	}

	/**
	 * Returns the value of the line counter
	 */
	public long getLineNumber() {
		return lineNumber;
	}

	/**
	 * Returns the most recently split directive/value pair
	 */
	public String[] getLinePair() {
		return pair;
	}

	/**
	 * Adds a directive map pair
	 *
	 * String key   The directive
	 * String line  The value
	 */
	void _add(String key, String line){
		if (!conf.containsKey(key)){
			conf.put(key, new String[]{line});
		}
		else {
			int offset = conf.get(key).length;
			String[] temp = new String[offset + 1];
			System.arraycopy(conf.remove(key), 0, temp, 0, offset);
			temp[offset] = line;
			conf.put(key, temp);
		}
	}

}
