package com.fenrelin.util.conf;

/**
 * The {@link Directive} class implements a configuration file simple directive.
 *
 * @see Container
 */
public class Directive extends ConfigurationDirective
{
	public static final String VERSION = "1.00";

	/**
	 * Leaves name, nameLC and value null, so getNameLiteral and rule lookup return null for such
	 * an instance.
	 */
	Directive() {}

	/**
	 * Constructor of which the superclass {@link ConfigurationDirective#ConfigurationDirective(String, String)} would be invoked.
	 *
	 * @param name The given name of this directive object.
	 * @param value The given atoms in an unparsed state belonging to this directive object.
	 *
	 * @see ConfigurationDirective#ConfigurationDirective(String, String)
	 */
	public Directive(String name, String value)
	{
		super(name, value);
	} /* Config.Directive() */

} /* class Directive */
