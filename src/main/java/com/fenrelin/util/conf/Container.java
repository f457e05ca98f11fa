package com.fenrelin.util.conf;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The {@link Container} class implements psuedo XML containers of a configuration file, as if they were similar in
 * behavior to a {@code section} tag on an Apache httpd configuration file.
 *
 * @see ContainerRoot
 */
public class Container extends ConfigurationDirective
{
	public static final String VERSION = "1.00";

	Container() {
		this.flagContainer = true;
		// Every container owns a lookup map, so getDirectives and contains can read childrenSet
		// without a null check.
		this.childrenSet = new HashMap<String,ArrayList<ConfigurationDirective>>(1);
	}

	/**
	 * Constructor of which the superclass {@link ConfigurationDirective#ConfigurationDirective(String, String)} would be invoked.
	 *
	 * @param name The given name of this container object.
	 * @param value The given atoms in an unparsed state belonging to this container object.
	 *
	 * @see ConfigurationDirective#ConfigurationDirective(String, String)
	 */
	public Container(String name, String value)
	{
		super(name, value);
		this.flagContainer = true;
		this.childrenSet = new HashMap<String,ArrayList<ConfigurationDirective>>(1);
	} /* Config.Container() */

	/**
	 * Does this {@link Container container} have access to it's named directive?
	 *
	 * @param directive The given name of the directive.
	 *
	 * @return TRUE if this {@link Container container} or one of its parents directly contains the named item.
	 */
	public final boolean contains(String directive) {

		ConfigurationDirective pointer;

		String directiveLC = directive.toLowerCase();

		// Walks up through every ancestor to the root; the key is lower-cased, so a container must
		// be asked for in the "<name>" form.
		for (pointer = this; pointer != null; pointer = pointer.parent)
			if (pointer.childrenSet.containsKey(directiveLC))
				return true;

		return false;

	} /* contains() */

	/**
	 * Does this {@link Container container} have access to its own named directive?
	 *
	 * @param directive The given name of the directive.
	 *
	 * @return TRUE if this {@link Container container} contains the named item within it itself.
	 */
	@Override
	public final boolean containsChild(String directive) {

		return this.childrenSet.containsKey(directive.toLowerCase());

	} /* containsChild() */

	/**
	 * Given a child directive name, look to me and then to my parents and provide an array of named directives.
	 *
	 * @param directive The {@link #getName() case insensitive directive name} to fetch an array of corresponding
	 *                  {@link ConfigurationDirective containers or directives} for.
	 *
	 * @return The array of {@link ConfigurationDirective containers or directives} that are satisfied or
	 *         {@code null} if nothing does satisfy the search by the directive name.
	 */
	@Override
	public final ConfigurationDirective[] getDirectives(String directive)
	{
		ConfigurationDirective me = this;
		String directiveLC = directive.toLowerCase();

		do
		{
			// The first scope that holds the name wins; matches in outer scopes are hidden, not
			// merged.
			if (me.childrenSet.containsKey(directiveLC))
				return me.childrenSet.get(directiveLC).toArray(new ConfigurationDirective[0]);

			me = me.parent;
		}
		while (me != null);

		return null;
	} /* getDirectives() */

} /* class Container */
