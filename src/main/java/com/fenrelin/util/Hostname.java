/*
 * Validates a hostname one character at a time and throws ParseException with the failing offset
 * on an empty name, a period at either end, two periods in a row, or any character that is not a
 * letter, digit, hyphen or period. While scanning it counts levels and sets paired flags for
 * labels that begin with a digit or hyphen, end with a hyphen, or exceed 63 characters. isStandard
 * comes from the first-occurrence flags, and the accessors only read what the constructor stored.
 */
package com.fenrelin.util;

import java.text.ParseException;

public class Hostname {

	/**
	 * Parses a hostname into its levels (labels) and records non-standard
	 * features: labels beginning with a digit or hyphen, labels ending with a
	 * hyphen, and labels longer than 63 characters.
	 */

	public static final String VERSION = "1.00";

	// Declare constants
	final String LET = "AaEeIiOoUuYyBbCcDdFfGgHhJjKkLlMmNnPpQqRrSsTtVvWwXxZz";
	/**
	 * DIG detects a label that starts with a digit; LET_DIG_HYP is the full set of characters
	 * accepted besides the period.
	 */
	final String DIG = "0123456789";
	final String DIG_HYP = "0123456789-";
	final String LET_DIG = "AaEeIiOoUuYyBbCcDdFfGgHhJjKkLlMmNnPpQqRrSsTtVvWwXxZz0123456789";
	final String LET_DIG_HYP = "AaEeIiOoUuYyBbCcDdFfGgHhJjKkLlMmNnPpQqRrSsTtVvWwXxZz0123456789-";

	// Declare private members
	String[] reverseHostname = new String[0];
	boolean flagStandard = false;
	int levels = 0;
	boolean flagDigBegin = false;
	/**
	 * Each feature has a pair of flags: the plain one is set by the first label that shows it, the
	 * M one by any later label.
	 */
	boolean flagDigBeginM = false;
	boolean flagHypBegin = false;
	boolean flagHypBeginM = false;
	boolean flagHypEnd = false;
	boolean flagHypEndM = false;
	boolean flagLabelLong = false;
	boolean flagLabelLongM = false;

	/**
	 * Leaves no labels, a level count of 0 and every flag false.
	 */
	public Hostname() {
		super();
	}

	public Hostname(String hostname) throws ParseException {
		super();

		// Initialize
		int hostnameLength = hostname.length();
		int lastPoint = 0;

		// Set some flags
		if (hostnameLength == 0){
			throw new ParseException("Hostname too short", 0);
		}
		switch (hostname.charAt(0)) {
		case '.':
			throw new ParseException("Hostname cannot begin with a period", 0);
		case '-':
			flagHypBegin = true;
			break;
		default:
			if (DIG.indexOf(hostname.charAt(0)) > -1){
				flagDigBegin = true;
			}
		}
		switch (hostname.charAt(hostnameLength - 1)) {
		case '.':
			throw new ParseException("Hostname cannot end with a period", 0);
		case '-':
			flagHypEnd = true;
			break;
		}
		levels = 1;

		// Parse characters
		for (int i = 0; i < hostnameLength; i++){

			// Get character and do something about it
			char c = hostname.charAt(i);
			switch (c) {

			// Period found
			case '.':

				// Check that next character isn't a period
				if (hostname.charAt(i + 1) == '.'){
					throw new ParseException("Hostname cannot contain consecutive periods", i);
				}

				// Handle some flags
				if (hostname.charAt(i - 1) == '-'){
					if (flagHypEnd){
						flagHypEndM = true;
					}
					else {
						flagHypEnd = true;
					}
				}
				if (hostname.charAt(i + 1) == '-'){
					if (flagHypBegin){
						flagHypBeginM = true;
					}
					else {
						flagHypBegin = true;
					}
				}
				else if (DIG.indexOf(hostname.charAt(i + 1)) != -1){
					if (flagDigBegin){
						flagDigBeginM = true;
					}
					else {
						flagDigBegin = true;
					}
				}
				// i - lastPoint is the length of the label this period closes; for "ab.c", at i =
				// 2 with lastPoint 0 it is 2.
				if (i - lastPoint > 63){
					if (flagLabelLong){
						flagLabelLongM = true;
					}
					else {
						flagLabelLong = true;
					}
				}

				// Handle levels
				levels++;
				lastPoint = i + 1;
				break;

			// Unknown character
			default:
				if (LET_DIG_HYP.indexOf(c) == -1){
					throw new ParseException("Invalid character in hostname", i);
				}

			}

		}

		// The last label ends with the hostname; a second long label sets the M flag
		if (hostnameLength - lastPoint > 63){
			// The last label has no closing period, so it is checked here; if an earlier label was
			// already long, flagLabelLong is true and the M flag becomes true.
			flagLabelLongM = flagLabelLong;
			flagLabelLong = true;
		}

		// Determine if hostname is "standard"
		if (!flagDigBegin && !flagHypBegin && !flagHypEnd && !flagLabelLong){
			flagStandard = true;
		}
		else {
			flagStandard = false;
		}

		// Split hostname into levels (labels)
		reverseHostname = hostname.split("\\.");

	}

	public String getLevel(int level) {
		if (level > 0){
			return this.reverseHostname[this.reverseHostname.length - level];
		}
		else if (level == 0){
			return this.toString();
		}
		else {
			return this.reverseHostname[-1 - level];
		}
	}

	public int getLevelCount() {
		return this.levels;
	}

	@Override
	public String toString() {
		return StringParser.join(".", this.reverseHostname);
	}

	public boolean isStandard() {
		return this.flagStandard;
	}

	public boolean hasLongLabel() {
		return this.flagLabelLong;
	}

	public boolean hasLongLabels() {
		return this.flagLabelLongM;
	}

	public boolean hasLeadingDigit() {
		return this.flagDigBegin;
	}

	public boolean hasLeadingDigits() {
		return this.flagDigBeginM;
	}

	public boolean hasLeadingHyphen() {
		return this.flagHypBegin;
	}

	public boolean hasLeadingHyphens() {
		return this.flagHypBeginM;
	}

	public boolean hasTrailingHyphen() {
		return this.flagHypEnd;
	}

	public boolean hasTrailingHyphens() {
		return this.flagHypEndM;
	}

	public static void main(String... args) {
		if (args.length == 0){
			System.out.println("Usage:  Hostname example.com");
			System.exit(1);
		}
		try {
			Hostname h = new Hostname(args[0]);
			System.out.println("Standard:  " + h.isStandard());
			System.out.println("  Levels:  " + h.getLevelCount());
		}
		catch (ParseException e) {
			System.out.println("Error message:  " + e.getMessage());
			System.out.println("       Offset:  " + e.getErrorOffset());
		}
	}

}
