package com.fenrelin.util.conf;

import java.util.HashMap;
import java.util.regex.Pattern;

class RuleSet {	// package scope

	public static final String VERSION = "1.00";

	String originalFormat;
	int format = -1;	// index into the formats of Rule
	HashMap<String,String> optionAlias	= new HashMap<String,String>();
	boolean flagAlias	= false;	// "optionAlias.size() > 0"
	String optionDefault	= null;
	boolean flagDefault	= false;	// use "optionDefault != null"
	String[] optionEqual	= new String[0];
	String optionError		= null;
	int optionLength		= -1;	// -1 when no length is set
	Number[][] optionRange	= new Number[0][0];	// BigDecimal or BigInteger
	boolean flagRangeDecimal	= false;
	Pattern[] optionRegEx	= new Pattern[0];
	String[] optionRequire	= new String[0];

	// Copies RuleSet; the alias map is duplicated, the arrays are shared.
	@SuppressWarnings("unchecked")
	public RuleSet clone()
	{
		RuleSet copy = new RuleSet();
		copy.originalFormat = this.originalFormat;
		copy.format = this.format;
		copy.optionAlias = (HashMap<String,String>)this.optionAlias.clone();
		copy.flagAlias = this.flagAlias;
		copy.optionDefault = this.optionDefault;
		copy.flagDefault = this.flagDefault;
		copy.optionEqual = this.optionEqual;
		copy.optionError = this.optionError;
		copy.optionLength = this.optionLength;
		copy.optionRange = this.optionRange;
		copy.flagRangeDecimal = this.flagRangeDecimal;
		copy.optionRegEx = this.optionRegEx;
		copy.optionRequire = this.optionRequire;

		return copy;
	}

	// Returns the given number of copies.
	public RuleSet[] clone(int length)
	{
		RuleSet[] list = new RuleSet[length];
		// Filled from the last slot down, so length counts down to zero and ends at -1.
		while (length-- > 0) {
System.out.println("count: " + length + " / " + list.length);
			list[length] = this.clone();
		}

		return list;
	}
}
