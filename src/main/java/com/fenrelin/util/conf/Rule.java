package com.fenrelin.util.conf;

import com.fenrelin.lang.Nybble;
import com.fenrelin.math.ConvertNumber;
import com.fenrelin.util.ArrayTools;
import com.fenrelin.util.ElectronicMailAddress;
import com.fenrelin.util.Hostname;
import com.fenrelin.util.StringParser;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

// Validation rule for a configuration directive or container.
public class Rule {

	public static final String VERSION = "1.00";

	// Data for array "FORMATS" is stored in alphabetical order; the integer constants below index into it.
	private static final String[] FORMATS = {"cidr", "domain-literal", "email", "filename", "flag", "hostname",
			"ip", "number", "path", "text", "uri"};
	private static final int CIDR = 0;
	private static final int DOMAIN_LITERAL = 1;
	private static final int EMAIL = 2;
	private static final int FILENAME = 3;
	private static final int FLAG = 4;
	private static final int HOSTNAME = 5;
	private static final int IP = 6;
	private static final int NUMBER = 7;
	private static final int PATH = 8;
	private static final int TEXT = 9;
	private static final int URI = 10;
	
	private static final String[] OPTIONS = {"default", "elements", "equal", "error", "length", "range",
			"regex", "require", "scope"};

	// Main attribute(s).
	boolean flagContainer = false;

	// Primary attributes.
	final String originalDirective;
	final String originalDirectiveLiteral;
	final String[] originalOptions;

	// Primary attributes.
	final String directive;
	int[][] elements = new int[0][];

	// Primary attributes / support.
	final String SYNTAX_ERROR = "Invalid argument(s) for";

	// Secondary attributes / support.
	String syntaxError = SYNTAX_ERROR;
	int set = -1;
	RuleSet[] ruleSet = new RuleSet[0];

	String[] optionScope = new String[0];	// The "scope" option is unique per Rule object.

	public boolean isContainer() { return this.flagContainer; }
	public final boolean isDirective() { return !this.flagContainer; }
	public String getName() { return this.originalDirective; }
	public String getNameLiteral() { return this.originalDirectiveLiteral; }
	/**
	 * Reads the current rule-set, which _hasValidSyntax moves to the last argument checked; with
	 * no format at all this.set is -1 and the index fails.
	 */
	public String getFormat() { return this.ruleSet[this.set].originalFormat; }
	public String[] getOptions() { return Arrays.copyOf(this.originalOptions, this.originalOptions.length); }

	// Copies Rule; the "ruleSet" array is duplicated, its elements are shared.
	private Rule(Rule rule) {
		this.flagContainer = rule.flagContainer;
		this.originalDirective = rule.originalDirective;
		this.originalDirectiveLiteral = rule.originalDirectiveLiteral;
		this.originalOptions = rule.originalOptions;

		this.directive = rule.directive;
		this.elements = rule.elements;

		this.syntaxError = rule.syntaxError;

		this.set = rule.set;
		this.ruleSet = rule.ruleSet.clone();

		this.optionScope = rule.optionScope;
	}

	/**
	 * The first argument is the directive name, "<name>" marking a container; each later one is a
	 * format or a "name=value" option.
	 */
	public Rule(String... desc) {
		if (desc.length < 2) {
			if (desc.length == 1)
				throw new UnsupportedOperationException("Format was not defined");

			throw new UnsupportedOperationException("Directive and Format were not defined");
		}

		// Directive is the first parameter.
		if ( desc[0].startsWith("<") && desc[0].endsWith(">") ) {
			this.flagContainer = true;
			this.originalDirective = desc[0].substring(1, desc[0].length() - 1);	// remove < and >
		} else
			this.originalDirective = desc[0];

		this.originalDirectiveLiteral = desc[0];

		this.directive = this.originalDirective.toLowerCase();

		// Format and option(s) are the remaining parameters.
		int index;

		this.originalOptions = Arrays.copyOfRange(desc, 1, desc.length);

		for (String option : this.originalOptions) {
			String[] optionParts = option.split("=", 2); // Limit to 2 elements, just in case there are more "=" symbols than expected.

			// A part with no "=" is a format and opens a new rule-set; options that follow apply
			// to that rule-set, so an option before any format indexes ruleSet[-1] and fails.
			if (optionParts.length < 2) { // Likely "Format"
				// Treat this as format and start a new rule-set.
				this.set++;
				this.ruleSet = ArrayTools.join(this.ruleSet, new RuleSet[] {new RuleSet()});	// increase size by 1

				// The index into FORMATS doubles as the format constant used by the switch in
				// _hasValidSyntax, so FORMATS order and the constants must stay in step.
				if ( (this.ruleSet[this.set].format = ArrayTools.index(FORMATS, option)) == -1) {
					throw new UnsupportedOperationException("Unrecognized Format/Type: " + option);
				}

				this.ruleSet[this.set].originalFormat = option;
			} else {
				String optionName = optionParts[0];
				String optionValue = optionParts[1];

				if (optionName.equals("alias")) {
					optionParts = optionValue.split("=", 2);	// Limit to 2 elements.

					if (optionParts.length < 2)
						throw new IllegalArgumentException("Invalid parameter for \"alias\" option");

					if (this.ruleSet[this.set].optionAlias.containsKey(optionParts[0]))
						throw new IllegalArgumentException("Alias " + optionParts[0] + " was previously defined");

					this.ruleSet[this.set].optionAlias.put(optionParts[0], optionParts[1]);
					this.ruleSet[this.set].flagAlias = true;
				} else if (optionName.equals("copy")) {
					// Create duplicate copies of the previous rule-set.
					index = Integer.parseInt(optionValue);	// Recycle: "index" as copy amount

					if (index < 1)
						throw new IllegalArgumentException("Invalid parameter for \"copy\" option");

					// "copy=2" appends two copies of the current rule-set and moves this.set to
					// the last, so later options change only that final copy.
					this.ruleSet = ArrayTools.join(this.ruleSet, this.ruleSet[this.set].clone(index));
					this.set += index;
				} else if (optionName.equals("default")) {
					if (this.flagContainer)
						throw new UnsupportedOperationException("Option \"default\" is not valid for Containers");
					else if (this.ruleSet[this.set].optionDefault != null) {
						throw new UnsupportedOperationException("Option \"default\" was previously defined");
					}

					this.ruleSet[this.set].optionDefault = optionValue;
					this.ruleSet[this.set].flagDefault = true;
				} else if (optionName.equals("elements")) {
					// "elements" and "scope" belong to the whole Rule, not a rule-set, so they are
					// only accepted while this.set is still -1.
					if (this.set >= 0)	// if rule-set is not empty
						throw new IllegalArgumentException("Option \"elements\" must be defined before any formats");

					optionParts = optionValue.split("\\.\\.", 2);	// Limit to 2 elements.

					if (optionParts.length == 1) {	// eg: "2" or "byte"
						optionParts = new String[] {optionParts[0], optionParts[0]};
					}

					// A range written as ".." would give two empty bounds; a single empty bound is
					// filled in below.
					if (optionParts[0].length() == 0 && optionParts[1].length() == 0)	// Prevents the scenario: "..".
						throw new IllegalArgumentException("At least one range/specific value is required");

					// An empty range start means zero.
					if (optionParts[0].length() == 0)
						optionParts[0] = "0";

					// Set no limit.
					if (optionParts[1].length() == 0) // If range end isn't defined...
						optionParts[1] = Integer.toString(Integer.MAX_VALUE);

					// Convert alias (Integer.parseInt() would throw a NumberFormatException on alpha)
					for (int i = 0; i < 2; i++) {	// For both element of range: "0..2147483647".
						// Named sizes map to their signed maximum, e.g. "byte" becomes 127 and
						// "..short" gives 0..32767.
						if (optionParts[i].equals("none"))
							optionParts[i] = "0";
						else if (optionParts[i].equals("nybble"))
							optionParts[i] = Byte.toString(Nybble.MAX_VALUE);

						else if (optionParts[i].equals("byte"))
							optionParts[i] = Byte.toString(Byte.MAX_VALUE);

						else if (optionParts[i].equals("short"))	// 2-bytes
							optionParts[i] = Short.toString(Short.MAX_VALUE);

						else if (optionParts[i].equals("int"))	// 4-bytes
							optionParts[i] = Integer.toString(Integer.MAX_VALUE);
					}

					int[] range = {Integer.parseInt(optionParts[0]), Integer.parseInt(optionParts[1])};

					// Bounds given in reverse order are swapped, so "5..2" is stored as 2..5.
					if (range[0] > range[1]) {
						index = range[0];
						range[0] = range[1];
						range[1] = index;
					}

					index = this.elements.length;	// Recycle "index"
					int[][] ranges = new int[index + 1][];

					for (int i = 0; i < index; i++)
						ranges[i] = this.elements[i];

					ranges[index] = range;
					this.elements = ranges;
				} else if (optionName.equals("equal")) {
					this.ruleSet[this.set].optionEqual = ArrayTools.join(this.ruleSet[this.set].optionEqual, new String[] {optionValue});
					// e.g.: "none"
				} else if (optionName.equals("error")) {
					if (this.ruleSet[this.set].optionError != null)
						throw new UnsupportedOperationException("Option \"error\" was previously defined");

					this.ruleSet[this.set].optionError = optionValue;
				} else if (optionName.equals("length")) {
					if (this.ruleSet[this.set].optionLength >= 0)
						throw new IllegalArgumentException("Option \"length\" was previously defined");

					this.ruleSet[this.set].optionLength = Integer.parseInt(optionValue);

					if (this.ruleSet[this.set].optionLength < 0)
						throw new IllegalArgumentException("Length cannot be less than zero");
				} else if (optionName.equals("range")) {
					optionParts = optionValue.split("\\.\\.", 2);	// Limit to 2 elements.

					if (optionParts.length < 2)
						throw new IllegalArgumentException("Range delimiter is required");

					if (optionParts[0].length() == 0 && optionParts[1].length() == 0)
						throw new IllegalArgumentException("At least one range value is required");

					// Convert alias (Integer.parseInt() would throw a NumberFormatException on alpha)
					for (int i = 0; i < 2; i++) {	// For both element of range: "0..2147483647".
						optionParts[i] = ConvertNumber.typeAlias(optionParts[i]);
					}

					// The first range decides whether all ranges of this rule-set are decimal; a later decimal range is only allowed then.
					if (optionParts[0].indexOf(".") >= 0 || optionParts[1].indexOf(".") >= 0) {
						if (this.ruleSet[this.set].optionRange.length == 0)
							this.ruleSet[this.set].flagRangeDecimal = true;
						else if (!this.ruleSet[this.set].flagRangeDecimal)
							throw new NumberFormatException("Decimal number not allowed");
					}

					index = this.ruleSet[this.set].optionRange.length;	// Recycle "index"
					Number[][] ranges;

					// Earlier ranges are copied into an array of the mode's element type, so the
					// cast to BigDecimal[][] or BigInteger[][] in compareToRange holds.
					if (this.ruleSet[this.set].flagRangeDecimal) {
						ranges = new BigDecimal[index + 1][];
						for (int i = 0; i < index; i++)
							ranges[i] = this.ruleSet[this.set].optionRange[i];

						BigDecimal[] range = {new BigDecimal(optionParts[0]), new BigDecimal(optionParts[1])};

						// compareTo only promises a sign, so "== 1" relies on these classes
						// returning exactly 1 for greater.
						if (range[0].compareTo(range[1]) == 1) {
							BigDecimal temp = range[0];
							range[0] = range[1];
							range[1] = temp;
						}

						ranges[index] = range;
					} else {
						ranges = new BigInteger[index + 1][];

						for (int i = 0; i < index; i++)
							ranges[i] = this.ruleSet[this.set].optionRange[i];

						BigInteger[] range = {new BigInteger(optionParts[0]), new BigInteger(optionParts[1])};

						if (range[0].compareTo(range[1]) == 1) {	// Same as "range[0] > range[1]"
							BigInteger temp = range[0];
							range[0] = range[1];
							range[1] = temp;
						}

						ranges[index] = range;
					}

					this.ruleSet[this.set].optionRange = ranges;
				} else if (optionName.equals("regex")) {
					this.ruleSet[this.set].optionRegEx = ArrayTools.join(this.ruleSet[this.set].optionRegEx, new Pattern[] {Pattern.compile(optionValue)});
				} else if (optionName.equals("require")) {
					// Does array contain the value?
					if (!ArrayTools.contains(new String[] {"absolute", "!absolute", "exist", "!exist", "hidden", "!hidden",
							"read", "!read", "write", "!write", "execute", "!execute"}, optionValue))
						throw new IllegalArgumentException("Unrecognized Option requirement:  " + optionValue);

					this.ruleSet[this.set].optionRequire = ArrayTools.join(this.ruleSet[this.set].optionRequire, new String[] {optionValue});
				} else if (optionName.equals("scope")) {
					if (this.set >= 0)	// if rule-set is not empty
						throw new IllegalArgumentException("Option \"scope\" must be defined before any formats");

					this.optionScope = ArrayTools.join(this.optionScope, new String[] {optionValue});
				} else
					throw new IllegalArgumentException("Unrecognized Option name: " + optionName);
				}
		}
	}

	public boolean hasAliases() { return this.ruleSet[this.set].flagAlias; } // same as "this.ruleSet[this.set].optionAlias.size() > 0"
	@SuppressWarnings("unchecked")
	public HashMap<String, String> getAliases() { return (HashMap<String, String>)this.ruleSet[this.set].optionAlias.clone(); }
	public String convertAlias(String value) {
		String alias = this.ruleSet[this.set].optionAlias.get(value);	// If the key "value" isn't available, null is returned.

		return (alias == null) ? value : alias;
	}

	public boolean hasDefault() { return this.ruleSet[this.set].flagDefault; } // same as "this.ruleSet[this.set].optionDefault != null"
	public String getDefault() { return this.ruleSet[this.set].optionDefault; }

	public String[] getEqualStrings() { return Arrays.copyOf(this.ruleSet[this.set].optionEqual, this.ruleSet[this.set].optionEqual.length); }
	// Is the value one of the "equal" strings?
	public int compareToEqual(String value) {
		if (this.ruleSet[this.set].optionEqual.length == 0)
			return 0;

		for (String subvalue : this.ruleSet[this.set].optionEqual) {
			if (value.equals(subvalue))
				return 1;
		}

		return -1;
	}

	public boolean hasError() { return (this.ruleSet[this.set].optionError != null); }
	public String getError() { return this.ruleSet[this.set].optionError; }

	public int getLength() { return this.ruleSet[this.set].optionLength; }

	public boolean hasRanges() { return (this.ruleSet[this.set].optionRange.length > 0); }
	public boolean isRangeDecimal() { return this.ruleSet[this.set].flagRangeDecimal; }
	public Number[][] getRanges()
	{
		// WARNING, "Number" must be used to encompass both Decimal and Integer data types.
		final int LENGTH = this.ruleSet[this.set].optionRange.length;
		Number[][] ranges = new Number[LENGTH][];

		for (int i = 0; i < LENGTH; i++)
			ranges[i] = new Number[] {this.ruleSet[this.set].optionRange[i][0], this.ruleSet[this.set].optionRange[i][1]};

		return ranges;
	}

	// Is the numeric value within at least one of the defined ranges?
	public int compareToRange(String value) {
		if (this.ruleSet[this.set].flagRangeDecimal) {
			BigDecimal numDec;
			try {
				numDec= new BigDecimal(ConvertNumber.typeAlias(value));
			} catch (NumberFormatException e) {
				return -1;
			}

			if (this.ruleSet[this.set].optionRange.length == 0)
				return 0;

			for (BigDecimal[] range : (BigDecimal[][])this.ruleSet[this.set].optionRange) {
				if ( (numDec.compareTo(range[0]) >= 0) && (numDec.compareTo(range[1]) <= 0) )
					return 1;
			}
		} else {	// Integer
			BigInteger numInt;
			try {
				numInt = new BigInteger(ConvertNumber.typeAlias(value));
			} catch (NumberFormatException e) {
				return -1;
			}

			if (this.ruleSet[this.set].optionRange.length == 0)
				return 0;

			for (BigInteger[] range : (BigInteger[][])this.ruleSet[this.set].optionRange) {
				if ( (numInt.compareTo(range[0]) >= 0) && (numInt.compareTo(range[1]) <= 0) )
					return 1;
			}
		}

		return -1;
	}

	public boolean hasElementRanges() { return (this.elements.length > 0); }
	public int[][] getElementRanges() {
		final int LENGTH = this.elements.length;
		int[][] ranges = new int[LENGTH][];

		for (int i = 0; i < LENGTH; i++)
			ranges[i] = new int[] {this.elements[i][0], this.elements[i][1]};

		return ranges;
	}

	/**
	 * Returns 0 with no element ranges, else 1 if the count lies in any inclusive range, else -1.
	 */
	public int compareToElementRange(int number) {
		if (this.elements.length == 0)
			return 0;

		for (int[] range : this.elements) {
			if ( (number >= range[0]) && (number <= range[1]) )
				return 1;
		}

		return -1;
	}

	public Pattern[] getRegExPatterns() { return Arrays.copyOf(this.ruleSet[this.set].optionRegEx, this.ruleSet[this.set].optionRegEx.length); }
	// Does Regular Expression Pattern match possible string?
	public int compareToRegEx(String value) {
		if (this.ruleSet[this.set].optionRegEx.length == 0)
			return 0;	// No patterns defined.

		for (Pattern pattern : this.ruleSet[this.set].optionRegEx) {
			if (pattern.matcher(value).matches())	// Pattern and matching string
				return 1;
		}

		return -1;
	}

	public String[] getRequire() { return Arrays.copyOf(this.ruleSet[this.set].optionRequire, this.ruleSet[this.set].optionRequire.length); }
	// Does the path meet all "require" options?
	public int compareToRequire(boolean filename, String path) {
		File file = new File(path);

		if (this.ruleSet[this.set].optionRequire.length == 0)
			return 0;

		// With requirements present, an existing path must be a file for a filename and a
		// directory for a path before the listed requirements are checked.
		if ( file.exists() && (filename ? !file.isFile() : !file.isDirectory()) )
			return -1;

		for (String requirement : this.ruleSet[this.set].optionRequire) {
			if (requirement.equals("absolute")) {
				if (!file.isAbsolute())
					return -1;
			} else if (requirement.equals("exist")) {
				if (!file.exists())
					return -1;
			} else if (requirement.equals("hidden")) {
				if (!file.isHidden())
					return -1;
			} else if (requirement.equals("read")) {
				if (!file.canRead())
					return -1;
			} else if (requirement.equals("write")) {
				if (!file.canWrite())
					return -1;
			} else if (requirement.equals("execute")) {
				if (!file.canExecute())
					return -1;
			}

			// Separate chain from the one above, so each requirement string is matched by exactly
			// one of the two chains.
			if (requirement.equals("!absolute")) {
				if (file.isAbsolute())
					return -1;
			} else if (requirement.equals("!exist")) {
				if (file.exists())
					return -1;
			} else if (requirement.equals("!hidden")) {
				if (file.isHidden())
					return -1;
			} else if (requirement.equals("!read")) {
				if (file.canRead())
					return -1;
			} else if (requirement.equals("!write")) {
				if (file.canWrite())
					return -1;
			} else if (requirement.equals("!execute")) {
				if (file.canExecute())
					return -1;
			}
		}

		return 1;
	}

	public String[] getScope() { return Arrays.copyOf(this.optionScope, this.optionScope.length); }
	/**
	 * Returns 1 when the value is listed positively, -1 when listed with "!", and 0 when no scope
	 * is set; an unlisted value takes the result of the last entry, e.g. scopes {"a","!b"} give 1
	 * for "c".
	 */
	public int compareToScope(String value) {
		int result = 0;	// no scope defined

		for (String scope : this.optionScope) {
			if (scope.startsWith("!")) {
				if (value.equals(scope.substring(1)))
					return -1;

				result = 1;
			} else {
				if (value.equals(scope))
					return 1;

				result = -1;
			}
		}

		return result;	// the last scope entry decides for values that were not listed
	}

	public boolean hasValidSyntax(ConfigurationDirective directive) {
		// A scope mismatch is reported before any argument is parsed or alias-converted.
		if (this.compareToScope(directive.parent.name) == -1) {
			this.syntaxError = "Incorrect container context for";
			return false;
		}

		String[] values = StringParser.atomize(directive.value);
		{
			int length = values.length;
			// A directive with the terminator flag and no arguments is let through even when the
			// element range excludes zero.
			if (this.compareToElementRange(length) == -1
					&& !(directive.flagTerminator && length == 0)) {
				this.syntaxError = "Incorrect number of arguments for";
				return false;
			}
		}

		boolean valueAliases = false;

		for (int i = 0; i < values.length; i++) {
			// Arguments beyond the last rule-set use the last rule-set; convertAlias reads this.set.
			this.set = (i < this.ruleSet.length) ? i : this.ruleSet.length - 1;
			if (!directive.flagAliasAlterations && this.ruleSet[this.set].flagAlias) {
				String val = values[i];
				values[i] = this.convertAlias(values[i]);

				// Reference comparison is intended: equal text returned from an alias mapping
				// still counts as a change only if it is a different instance.
				if (values[i] != val)	// convertAlias returns the same instance when there is no alias
					valueAliases = true;
			}

			if (!this._hasValidSyntax(values[i], i))
				return false;
		}

		if (valueAliases) {	// contains an optional alias that must be converted
			directive.flagAliasAlterations = true;

			// Values are re-quoted before joining so arguments with spaces survive the next
			// atomize of directive.value.
			for (int i = 0; i < values.length; i++)
				values[i] = StringParser.quoteMinimal(values[i]);

			// Place alias-converted values back into the directive.
			directive.value = StringParser.joinStrings(" ", values);
		}

		return true;
	}

	/**
	 * Selects the rule-set for argument index "set" and leaves it in this.set, so the accessor
	 * methods called afterwards read that rule-set; an index past the end falls back to the last
	 * rule-set.
	 */
	boolean _hasValidSyntax(String value, int set) {	// "set" is the argument index
		if (set >= this.ruleSet.length)
			// Reuse the last rule-set for any further arguments.
			this.set = this.ruleSet.length - 1;
		else
			this.set = set;

		int flagEqual = this.compareToEqual(value);

		// A value listed by "equal" is always accepted.
		if (flagEqual > 0)
			return true;

		// Length is checked before the format, so an over-long value fails even if the format
		// would accept it; a value listed by "equal" has already returned and skips this check.
		if (this.ruleSet[this.set].optionLength >= 0 && value.length() > this.ruleSet[this.set].optionLength) {
			this.syntaxError = "Value exceeds maximum length in";
			return false;
		}

		// Resets the message left by an earlier failed argument, because each format case below
		// only overwrites it on its own failure.
		this.syntaxError = this.SYNTAX_ERROR;

		switch (this.ruleSet[this.set].format) {
		case CIDR:
			if ( (compareToRegEx(value) < 0)
					|| !StringParser.isCIDRNotationRelaxed(value) ) {
				this.syntaxError = "Invalid CIDR notation for";
				return false;
			}

			break;
		case DOMAIN_LITERAL:
			if ( (compareToRegEx(value) < 0)
					|| !StringParser.isDomainLiteralRelaxed(value) ) {
				this.syntaxError = "Invalid domain literal for";
				return false;
			}

			break;
		case EMAIL:
			try {
				new ElectronicMailAddress(value);
			} catch (ParseException exception) {
				this.syntaxError = "Malformed eMail address for";
				return false;
			}

			if (compareToRegEx(value) < 0) {
				this.syntaxError = "Malformed eMail address for";
				return false;
			}

			break;
		case FILENAME:
			if ( (compareToRegEx(value) < 0)
					|| !(compareToRequire(true, value) >= 0) ) {
				this.syntaxError = "Invalid path and/or filename for";
				return false;
			}

			break;
		case FLAG:
			if (!ArrayTools.contains(new String[] {"1", "on", "yes", "true", "enabled", "0", "off", "no", "false", "disabled"}, value.toLowerCase()))
				return false;

			break;
		case HOSTNAME:
			try {
				if (compareToRegEx(value) < 0	// non-matching
						|| !(compareToRange(Integer.toString(new Hostname(value).getLevelCount())) >= 0)) {	// range applies to the number of levels
					this.syntaxError = "Invalid hostname for";
					return false;
				}
			} catch (ParseException exception) {
				this.syntaxError = "Invalid hostname for";
				return false;
			}

			break;
		case IP:
			if ( (compareToRegEx(value) < 0)	// non-matching
					|| !StringParser.isIPAddressRelaxed(value) ) {
				this.syntaxError = "Invalid IP address for";
				return false;
			}

			break;
		case NUMBER:
			if ( (compareToRegEx(value) < 0)	// non-matching
					|| (compareToRange(value) < 0) ) {
				this.syntaxError = "Value out of range for";
				return false;
			}

			break;
		case PATH:
			if ( (compareToRegEx(value) < 0)	// non-matching
					|| !(compareToRequire(false, value) > -1) ) {
				this.syntaxError = "Invalid path for";
				return false;
			}

			break;
		case TEXT:
			// String case.
			switch (compareToRegEx(value)) {
			case -1:	// patterns defined, none matched
				return false;
			case 1:
				// Definite.
				return true;
			}
			break;
		case URI:
			try {
				new URI(value);
			}
			catch (URISyntaxException exception) {
				this.syntaxError = exception.getReason() + " for";
				return false;
			}

			// Do rule-based here as the constructor only checks "generic URI" syntax.
			if (compareToRegEx(value) < 0) {
				this.syntaxError = "Invalid or unrecognized URI for";
				return false;
			}

			break;
		}

		// Text that no pattern limits still fails when "equal" strings exist and it matched none of
		// them (compareToEqual returned -1); for the other formats they are extra accepted values.
		if (flagEqual < 0 && this.ruleSet[this.set].format == TEXT)
			return false;

		return true;
	}

	@Override
	public Rule clone() {
		return new Rule(this);
	}
}
