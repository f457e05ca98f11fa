package com.fenrelin.util.conf;

/**
 * The {@link ContainerRoot} class is the parent object of all configuration functionality of a configuration file.
 *
 * This class holds the output from the {@link ConfigurationResource configuration file loader} method
 * {@link ConfigurationResource#processStream()}.
 *
 * @see ConfigurationResource
 * @see Rule
 */
public class ContainerRoot extends Container
{
	public static final String VERSION = "1.00";

	/**
	 * Calls the superclass {@link Container#Container(String, String)} with the name {@code _root} and an empty value.
	 *
	 * @see ConfigurationDirective#ConfigurationDirective(String, String)
	 */
	public ContainerRoot() {
		// The name "_root" is what the parser compares against to detect a closing tag with no
		// open container.
		super("_root", "");
		lineBegin = lineEnd = 0;
		flagContainer = true;
	}

} /* class ContainerRoot */
