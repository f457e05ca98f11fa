/*
 * Chooses suffixes for numbers: am or pm from an hour, a singular or plural ending from a count,
 * and st, nd, rd or th for ordinals. Each suffix lives in a field that set can replace and get can
 * read by type code, so the wording can be changed per instance. Every ampm, s and th call with an
 * argument also stores its result, and the matching no-argument overload returns that stored value
 * until the next such call.
 */
package com.fenrelin.util;

public class NumberGrammar {

	/**
	 * This class provides number grammar functions
	 * s -> singular or plural suffix (e.g, "seconds")
	 * th -> nth containing value (e.g., 2nd, 15th, 221st)
	 * am/pm -> am/pm based on a 24 hour value
	 */

	public static final String VERSION = "1.01";

	// Numeric suffix types
	public static final int SINGULAR = 1001;
	/**
	 * Type codes accepted by get and set; any other value makes get return null and set return
	 * false.
	 */
	public static final int PLURAL = 1002;
	public static final int ST = 2001;
	public static final int ND = 2002;
	public static final int RD = 2003;
	public static final int TH = 2004;
	public static final int AM = 3001;
	public static final int PM = 3002;

	// Suffixes and the most recently returned ones
	private String am = "am";
	private String pm = "pm";
	/**
	 * The _last fields start as empty strings and keep that value until the first call with an
	 * argument.
	 */
	private String ampm_last = "";

	private String singular = "";
	private String plural = "s";
	private String s_last = "";

	private String st = "st";
	private String nd = "nd";
	private String rd = "rd";
	private String th = "th";
	private String th_last = "";

	public String get(int type) {
		switch (type) {

		case AM:
			return this.am;

		case PM:
			return this.pm;

		case SINGULAR:
			return this.singular;

		case PLURAL:
			return this.plural;

		case ST:
			return this.st;

		case ND:
			return this.nd;

		case RD:
			return this.rd;

		case TH:
			return this.th;

		default:
			return null;

		}
	}

	/**
	 * Replacing a suffix does not change the stored last results, so s() can still return the old
	 * text after set(PLURAL, ...).
	 */
	public boolean set(int type, String suffix) {
		switch (type) {

		case AM:
			this.am = suffix;
			return true;

		case PM:
			this.pm = suffix;
			return true;

		case SINGULAR:
			this.singular = suffix;
			return true;

		case PLURAL:
			this.plural = suffix;
			return true;

		case ST:
			this.st = suffix;
			return true;

		case ND:
			this.nd = suffix;
			return true;

		case RD:
			this.rd = suffix;
			return true;

		case TH:
			this.th = suffix;
			return true;

		default:
			return false;

		}
	}

	/**
	 * hour % 24 keeps the sign of hour: 13 gives pm, 25 becomes 1 and gives am, and -5 stays -5
	 * and gives am.
	 */
	public String ampm(byte hour) {
		if ((hour % 24) < 12){
			this.ampm_last = this.am;
			return this.am;
		}
		this.ampm_last = this.pm;
		return this.pm;
	}

	/**
	 * The remainder keeps fractions: 11.5 gives am and 23.75 gives pm.
	 */
	public String ampm(double hour) {
		if ((hour % 24) < 12){
			this.ampm_last = this.am;
			return this.am;
		}
		this.ampm_last = this.pm;
		return this.pm;
	}

	public String ampm(float hour) {
		if ((hour % 24) < 12){
			this.ampm_last = this.am;
			return this.am;
		}
		this.ampm_last = this.pm;
		return this.pm;
	}

	public String ampm(int hour) {
		if ((hour % 24) < 12){
			this.ampm_last = this.am;
			return this.am;
		}
		this.ampm_last = this.pm;
		return this.pm;
	}

	public String ampm(long hour) {
		if ((hour % 24) < 12){
			this.ampm_last = this.am;
			return this.am;
		}
		this.ampm_last = this.pm;
		return this.pm;
	}

	public String ampm(short hour) {
		if ((hour % 24) < 12){
			this.ampm_last = this.am;
			return this.am;
		}
		this.ampm_last = this.pm;
		return this.pm;
	}

	/**
	 * Returns the result of the latest ampm call with an argument, not a fresh computation.
	 */
	public String ampm() {
		return this.ampm_last;
	}

	/**
	 * true selects the singular suffix and false the plural.
	 */
	public String s(boolean number) {
		if (!number){
			this.s_last = this.plural;
			return this.plural;
		}
		this.s_last = this.singular;
		return this.singular;
	}

	/**
	 * Only -1 and 1 are singular; 0 and every other value take the plural.
	 */
	public String s(byte number) {
		if (number >= -1 && number != 0 && number <= 1){
			this.s_last = this.singular;
			return this.singular;
		}
		this.s_last = this.plural;
		return this.plural;
	}

	/**
	 * Unlike the integer overloads, any fraction from -1 to 1 other than 0 is singular, so 0.5
	 * takes the singular suffix and 1.5 the plural.
	 */
	public String s(double number) {
		if (number < -1 || number == 0 || number > 1){
			this.s_last = this.plural;
			return this.plural;
		}
		this.s_last = this.singular;
		return this.singular;
	}

	public String s(float number) {
		if (number < -1 || number == 0 || number > 1){
			this.s_last = this.plural;
			return this.plural;
		}
		this.s_last = this.singular;
		return this.singular;
	}

	public String s(int number) {
		if (number >= -1 && number != 0 && number <= 1){
			this.s_last = this.singular;
			return this.singular;
		}
		this.s_last = this.plural;
		return this.plural;
	}

	public String s(long number) {
		if (number >= -1 && number != 0 && number <= 1){
			this.s_last = this.singular;
			return this.singular;
		}
		this.s_last = this.plural;
		return this.plural;
	}

	public String s(short number) {
		if (number >= -1 && number != 0 && number <= 1){
			this.s_last = this.singular;
			return this.singular;
		}
		this.s_last = this.plural;
		return this.plural;
	}

	/**
	 * The text must be a whole number that fits in a long; "1.5" or "one" throws
	 * NumberFormatException.
	 */
	public String s(String number) {
		Long num = Long.valueOf(number);
		if (num < -1 || num == 0 || num > 1){
			this.s_last = this.plural;
			return this.plural;
		}
		this.s_last = this.singular;
		return this.singular;
	}

	/**
	 * Returns the result of the latest s call with an argument.
	 */
	public String s() {
		return this.s_last;
	}

	/**
	 * Pads with two zeros and keeps the last two characters: 221 becomes "00221", then "21", which
	 * gives st; 5 becomes "05", which gives th.
	 */
	public String th(byte number) {
		String num = "00" + Long.toString(number);
		num = num.substring(num.length() - 2);
		// 11, 12 and 13 have no case of their own, so they fall through to th; -3 keeps "-3" and
		// also gives th, while -23 keeps "23" and gives rd.
		switch (Byte.valueOf(num)) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				this.th_last = this.st;
				return this.st;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				this.th_last = this.nd;
				return this.nd;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				this.th_last = this.rd;
				return this.rd;
			default:
				this.th_last = this.th;
				return this.th;
		}
	}

	/**
	 * The cast to long drops the fraction, so 21.9 is treated as 21 and gives st.
	 */
	public String th(double number) {
		String num = "00" + Long.toString((long)number);
		num = num.substring(num.length() - 2);
		switch (Byte.valueOf(num)) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				this.th_last = this.st;
				return this.st;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				this.th_last = this.nd;
				return this.nd;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				this.th_last = this.rd;
				return this.rd;
			default:
				this.th_last = this.th;
				return this.th;
		}
	}

	/**
	 * Truncates the same way as the double form: 2.5f becomes 2 and gives nd.
	 */
	public String th(float number) {
		String num = "00" + Long.toString((long)number);
		num = num.substring(num.length() - 2);
		switch (Byte.valueOf(num)) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				this.th_last = this.st;
				return this.st;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				this.th_last = this.nd;
				return this.nd;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				this.th_last = this.rd;
				return this.rd;
			default:
				this.th_last = this.th;
				return this.th;
		}
	}

	/**
	 * Only the last two digits matter: 112 gives "12" and th.
	 */
	public String th(int number) {
		String num = "00" + Long.toString(number);
		num = num.substring(num.length() - 2);
		switch (Byte.valueOf(num)) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				this.th_last = this.st;
				return this.st;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				this.th_last = this.nd;
				return this.nd;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				this.th_last = this.rd;
				return this.rd;
			default:
				this.th_last = this.th;
				return this.th;
		}
	}

	/**
	 * Large values work the same way: 1000001 ends in "01" and gives st.
	 */
	public String th(long number) {
		String num = "00" + Long.toString(number);
		num = num.substring(num.length() - 2);
		switch (Byte.valueOf(num)) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				this.th_last = this.st;
				return this.st;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				this.th_last = this.nd;
				return this.nd;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				this.th_last = this.rd;
				return this.rd;
			default:
				this.th_last = this.th;
				return this.th;
		}
	}

	/**
	 * Follows the same rule for short values: 3 gives "03" and rd.
	 */
	public String th(short number) {
		String num = "00" + Long.toString(number);
		num = num.substring(num.length() - 2);
		switch (Byte.valueOf(num)) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				this.th_last = this.st;
				return this.st;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				this.th_last = this.nd;
				return this.nd;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				this.th_last = this.rd;
				return this.rd;
			default:
				this.th_last = this.th;
				return this.th;
		}
	}

	/**
	 * Parsing first normalizes the text, so "021" and "+21" both become 21 and give st;
	 * non-numeric text throws NumberFormatException.
	 */
	public String th(String number) {
		Long num = Long.valueOf(number);
		String strNum = "00" + num.toString();
		strNum = strNum.substring(strNum.length() - 2);
		switch (Byte.valueOf(strNum)) {
			case 1:
			case 21:
			case 31:
			case 41:
			case 51:
			case 61:
			case 71:
			case 81:
			case 91:
				this.th_last = this.st;
				return this.st;
			case 2:
			case 22:
			case 32:
			case 42:
			case 52:
			case 62:
			case 72:
			case 82:
			case 92:
				this.th_last = this.nd;
				return this.nd;
			case 3:
			case 23:
			case 33:
			case 43:
			case 53:
			case 63:
			case 73:
			case 83:
			case 93:
				this.th_last = this.rd;
				return this.rd;
			default:
				this.th_last = this.th;
				return this.th;
		}
	}

	/**
	 * Returns the suffix from the latest th call with an argument, even if set has since changed
	 * that suffix.
	 */
	public String th() {
		return this.th_last;
	}

}
