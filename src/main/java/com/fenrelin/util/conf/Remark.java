package com.fenrelin.util.conf;

/**
 * The {@link Remark} class implements a configuration file remark.
 * 
 * @see Directive
 */
public class Remark extends ConfigurationDirective
{
	/**
	 * Has no constructor of its own, so name and value are always null.
	 */
	public static final String VERSION = "1.00";
}
