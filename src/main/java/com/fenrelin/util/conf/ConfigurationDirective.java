package com.fenrelin.util.conf;

import com.fenrelin.util.ArrayTools;
import com.fenrelin.util.StringParser;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class {@link ConfigurationDirective} controls the interface level features that are common to
 * {@link Container}, {@link Directive} and {@link Remark} classes.
 *
 * @see ConfigurationResource
 * @see Rule
 */
public class ConfigurationDirective
{
	public static final String VERSION = "1.00";

	/**
	 * Starting line of this configuration container or directive.
	 */
	long lineBegin;

	/**
	 * Ending line of this configuration container or directive.
	 */
	long lineEnd;

	/**
	 * The name of this container or directive.
	 */
	final String name;

	/**
	 * The all lower case version of the name of this container or directive.
	 */
	final String nameLC;

	/**
	 * The unparsed arguments passed over to this container or directive.
	 */
	String value;

	/**
	 * All aliases for this item should be mapped on a case-insensitive basis and all alterations,
	 * case insensitive or otherwise, of the name should be converted to the default name.
	 */
	boolean flagAliasAlterations = false;

	/**
	 * This flag indicates that this configuration directive is actually a container that holds nested items.
	 */
	boolean flagContainer = false;

	/**
	 * This flag indicates that this item is a container termination tag.
	 */
	boolean flagTerminator = false;

	/**
	 * Set by the parser only when a matching rule exists; stays null in wildcard mode for unknown
	 * names, which getDefaultValue and hasRule report as null and false.
	 */
	Rule rule = null;

	/**
	 * Our immediate parent {@link Container container}.
	 */
	Container parent = null;

	/**
	 * Total count of how many containers are directly nested within this container.
	 */
	int branchesTotal = 0;

	/**
	 * Array of containers that are nested within this one in the order these were added.
	 */
	ConfigurationDirective[] branches = new ConfigurationDirective[0];

	/**
	 * Total count of {@link ConfigurationDirective items} that are nested within this one.
	 */
	int childrenTotal = 0;

	/**
	 * Array of {@link ConfigurationDirective objects} that are nested within this one in the order these were added.
	 */
	ConfigurationDirective[] children = new ConfigurationDirective[0];

	/**
	 * A quick lookup table to find directives and containers by name.
	 * This is used by {@link #getFirstValue(String)}, {@link #getDirectives(String)}, and {@link #containsChild(String)}
	 */
	HashMap<String,ArrayList<ConfigurationDirective>> childrenSet;

	/**
	 * Head and tail of the linked list of direct children, kept by add(); both stay null until the
	 * first child arrives, so they are non-null only on containers.
	 */
	ConfigurationDirective first = null;
	ConfigurationDirective last = null;

	/**
	 * Sibling links inside the parent's child list; prev is null for the first child and next is
	 * null for the last.
	 */
	ConfigurationDirective prev = null;

	ConfigurationDirective next = null;

	/**
	 * This constructor should only be accessed by the {@link ConfigurationDirective} sub-classes.
	 * It leaves the name and value unset.
	 */
	ConfigurationDirective() {
		this.name = null;
		this.nameLC = null;
		this.value  = null;
	}

	/**
	 * Any call to this constructor should pass visible arguments for their name and value.
	 * This constructor should only be accessed by the {@link ConfigurationDirective} sub-classes.
	 */
	ConfigurationDirective(String name, String value)
	{
		this.name   = name;
		this.nameLC = name.toLowerCase();
		this.value  = value;
	} /* ConfigurationDirective(name, value) */

	/**
	 * Append immediate children to only {@link Container containers} or the {@link ContainerRoot root container}.
	 * Children are not duplicated and can only have one parent container.
	 *
	 * @param addend The containerized child to append to this item.
	 */
	public final void add(ConfigurationDirective addend)
	{
		// A child that already has a parent is rejected, so an item can sit in only one list and
		// its prev and next links never belong to two chains. The parser clears parent after the
		// syntax check so this test passes.
		if (addend.parent != null)
			throw new UnsupportedOperationException("A ConfigurationDirective object may only be added to one hierarchy once");
		// The cast throws ClassCastException when add() is called on a Directive or Remark, so
		// only containers can take children.
		addend.parent = (Container) this;

		if (this.first == null)
		{
			// First child: head and tail are the same node, and its prev and next stay null.
			last = first = addend;
		}
		else
		{
			addend.prev = last;
			// Link the new node after the old tail, then make it the new tail; the order of the
			// two assignments inside this expression is what keeps the old tail reachable.
			last = last.next = addend;
		}

		// These counters grow here, but the cached children and branches arrays are rebuilt only
		// when a getter notices that the count differs from the array length.
		childrenTotal++;
		if (addend.flagContainer)
			branchesTotal++;

		// The lookup key is the lower-cased literal, so containers are keyed with angle brackets
		// ("<vhost>") and never collide with a directive of the same bare name ("vhost"). Names
		// that differ only in case share one list.
		String literalLC = addend.getNameLiteral().toLowerCase();
		// Each name gets its own list, kept in order of addition, so duplicate directives are all
		// kept and the first one added comes first in lookups.
		if (! childrenSet.containsKey(literalLC))
			childrenSet.put(literalLC, new ArrayList<ConfigurationDirective>(1));

		childrenSet.get(literalLC).add(addend);
	} /* add() */

	/**
	 * Is this object a {@link Container container} or a {@link Directive directive} or a {@link Remark remark}?
	 *
	 * @return TRUE if this {@link ConfigurationDirective object} instance is a {@link Container container},
	 *         otherwise this object is a {@link Directive directive} or a {@link Remark remark}.
	 */
	public final boolean isContainer() {
		return this.flagContainer;
	} /* isContainer() */

	/**
	 * Is this object a {@link Container container} termination tag?
	 *
	 * @return TRUE if this {@link ConfigurationDirective object} instance is a container terminator.
	 */
	public final boolean isContainerTerminator() {
		return this.flagTerminator;
	} /* isContainerTerminator() */

	/**
	 * Is this object a {@link Container container} or a {@link Directive directive} or a {@link Remark remark}?
	 *
	 * @return TRUE if this {@link ConfigurationDirective object} instance is a {@link Directive directive},
	 *         otherwise this object is a {@link Container container} or a {@link Remark remark}.
	 */
	public final boolean isDirective() {
		return ! this.flagContainer && ! (this instanceof Remark);
	} /* isDirective() */

	/**
	 * Is this object the {@link ContainerRoot root container}?
	 *
	 * @return TRUE if this {@link ConfigurationDirective object} instance is the {@link ContainerRoot root container},
	 *         otherwise this object is a {@link Directive directive} or {@link Remark remark} or just another
	 *         {@link Container container}.
	 */
	public final boolean isRoot() {
		// Only the root has no parent once parsing is over; a container whose parent was never set
		// (built by hand and never added) also answers true.
		return (this.flagContainer && (this.parent == null));
	}

	/**
	 * Does this {@link ConfigurationDirective object} instance span multiple lines?
	 *
	 * @return TRUE if the starting line number for this item is different than the ending line number.
	 */
	public final boolean wasMultiLine() {
		// For an item whose begin and end lines were never set, both are 0, so this returns false.
		return this.lineBegin != this.lineEnd;
	}

	/**
	 * The line numbers that belong to this object instance.
	 *
	 * @return An array holding the starting line number followed by the ending line number.
	 */
	public final long[] getLineNumbers() {
		return new long[] { this.lineBegin, this.lineEnd };
	} /* getLineNumbers() */

	/**
	 * This returns the said name of this {@link ConfigurationDirective object}.
	 *
	 * @return The set value of the name as it was written.
	 */
	public final String getName() {
		return this.name;
	} /* getName() */

	/**
	 * Name like {@link #getName()}; however this includes container tag syntax around a
	 * {@link Container}'s name directly.
	 *
	 * @return The said name of the container with container symbology around it;
	 *         otherwise the name of the directive is returned in the same case as how it occurred.
	 */
	public final String getNameLiteral()
	{
		// Example: a container named VirtualHost gives "<VirtualHost>". Rule lookup and the
		// childrenSet keys depend on this form.
		return flagContainer ? "<" + this.name + ">" : this.name;
	} /* getNameLiteral() */

	/**
	 * A useful call-back for a {@link Container container}, but works for {@link Directive directives}
	 * as well. On {@link Container containers} the lookup starts at the container itself and on
	 * {@link Directive directives} it starts at their parent container.
	 *
	 * @param literal The given name of the directive.
	 *
	 * @return An array of directives found in container scope having the parameter <code>literal</code> as it's
	 *         name, or {@code null} if none was found.
	 */
	public final ConfigurationDirective[] getContainerDirectives(String literal)
	{
		// A directive with no parent throws NullPointerException here.
		return flagContainer ? this.getDirectives(literal) : parent.getDirectives(literal);
	} /* getContainerDirectives() */

	/**
	 * Does this {@link Container container}, or the parent container of this directive, directly hold the named directive?
	 *
	 * @param directive The given name of the directive.
	 *
	 * @return TRUE if the {@link Container container} directly contains the named item.
	 */
	public boolean containsChild(String directive)
	{
		// The Container class overrides this method, so for a container the call reaches that
		// override rather than recursing; for a directive it asks the parent, and a parentless
		// directive throws NullPointerException.
		return (flagContainer ? this : this.parent).containsChild(directive);
	}

	/**
	 * All {@link #value} instances are split by input using the {@link StringParser#atomize(String)} method.
	 *
	 * @return An array of each argument from {@link #value}.
	 *
	 * @see StringParser#atomize(String)
	 */
	public final String[] getAtoms()
	{
		// Each call parses the value again; the atoms are not cached.
		return StringParser.atomize(this.value);
	}

	/**
	 * The {@link #value} instance is split by input using the {@link StringParser#atomize(String)} method. And this call
	 * accesses said atoms that were determined from it.
	 * <p>If your {@link Directive directive} has any number of options; the first option is indexed at 0 and the
	 * second option is indexed at 1, etc.</p>
	 *
	 * @param atom The absolute 0-based index of the option.
	 *
	 * @return The argument at the supplied atom index or {@code null} if there was not an argument at that index.
	 *
	 * @see StringParser#atomize(String)
	 */
	public final String getAtom(int atom)
	{
		String[] copy = StringParser.atomize(this.value);

		// A negative index is not checked and throws ArrayIndexOutOfBoundsException. An index at
		// or past the end returns null, for example index 2 of "a b".
		return copy.length == 0 || atom >= copy.length ? null : copy[atom];
	}

	/**
	 * The {@link #value} instance of the first matching directive is split by input using the
	 * {@link StringParser#atomize(String)} method. And this call accesses said atoms that were determined from it.
	 *
	 * <p>If your {@link Directive directive} has any number of options; the first option is indexed at 0 and the
	 * second option is indexed at 1, etc. This method does perform a {@link #getDirectives(String) directive lookup}
	 * - which is more of a hash on the content rather than a recursive-loop traversal of the options.</p>
	 *
	 * @param directive The {@link #name} of the {@link Directive}.
	 * @param atom The absolute 0-based index of the option.
	 *
	 * @return The argument at the supplied atom index or {@code null} if there was not an argument at that index.
	 *
	 * @see StringParser#atomize(String)
	 */
	public final String getAtom(String directive, int atom)
	{
		ConfigurationDirective[] matches = this.getDirectives(directive);

		// getDirectives returns null rather than an empty array when the name is not found, so
		// both cases are handled here.
		return (matches == null ? null : (matches.length == 0 ? null : matches[0].getAtom(atom)));
	} /* getAtom() */

	/**
	 * The unparsed arguments of this container or directive.
	 *
	 * @return The {@link #value} as it was written.
	 */
	public final String getValue()
	{
		return this.value;
	}

	/**
	 * The {@link #value} instance is split by input using the {@link StringParser#atomize(String)} method. And this call
	 * grabs a complete independent copy of all the atoms from all the {@link Directive directives} that are
	 * accessible by the lookup method {@link #getDirectives(String) #getDirectives(String)}.
	 *
	 * <p>This method does perform a {@link #getDirectives(String) directive lookup}
	 * - which is more of a hash on the content rather than a recursive-loop traversal of the options.</p>
	 *
	 * @param directive The {@link #getName()} of the {@link Directive}.
	 *
	 * @param atoms An empty array of integers, or a specific list of directive indexes you wish this call to retrieve for you.
	 *
	 * @return An array of arrays that are 2 levels deep where the first level is the {@link #getDirectives(String) directive} index and
	 *         and the second level is the {@link StringParser#atomize(String) atom} index.
	 *
	 * @see StringParser#atomize(String)
	 */
	public final String[][] getAtoms(String directive, int... atoms)
	{
		ConfigurationDirective[] matches = this.getDirectives(directive);

		// An unknown name gives an empty result, not null.
		if (matches == null)
			return new String[0][0];

		String[][] record;
		int        i;

		// With no indexes, one row is returned per matching directive, in the order they were
		// added.
		if (atoms.length == 0)
		{
			record = new String[matches.length][];

			i = 0;
			for (ConfigurationDirective operand : matches)
				record[i++] = StringParser.atomize(operand.getValue());
		}
		else
		{
			// With indexes, the result has one row per requested index, in the order requested. An
			// index past the end gives a null row, and a negative index throws.
			record = new String[atoms.length][];
			int count;

			count = matches.length;
			i = 0;
			for (int atom : atoms)
			{
				if (atom < count)
					record[i++] = StringParser.atomize(matches[atom].getValue());
				else
					record[i++] = null;
			}
		}

		return record;
	} /* getAtoms() */

	/**
	 * Wrapper to {@link #getAtoms(String, int[]) getAtoms()} with {@link ArrayTools#join(Object...) ArrayTools.join()}.
	 *
	 * @param directive The {@link #getName()} of the {@link Directive}.
	 *
	 * @param atoms An empty array of integers, or a specific list of directive indexes you wish this call to retrieve for you.
	 *
	 * @return An array of 1 level deep where the first level is the {@link StringParser#atomize(String) atom} indexes in that order.
	 *
	 * @see StringParser#atomize(String)
	 */
	public final String[] getAtomsCombined(String directive, int... atoms)
	{
		String[] record = ArrayTools.join(this.getAtoms(directive, atoms));
		// Falls back to an empty array whenever join returns null, so callers never receive null.
		return (record != null ? record : new String[0]);
	} /* getAtomsCombined() */

	/**
	 * The unparsed value of the first directive found by the directive name.
	 *
	 * @param directive The {@link #getName()} of the {@link Directive}.
	 *
	 * @return The value of the first directive found or {@code null} if there was none.
	 */
	public final String getFirstValue(String directive)
	{
		ConfigurationDirective[] matches = this.getDirectives(directive);

		return matches == null ? null : (matches.length == 0 ? null : matches[0].getValue());
	} /* getFirstValue() */

	/**
	 * Same as {@link #getAtoms(String, int...) #getAtoms(String, int...)}, but returning a one-dimensional array of the
	 * unparsed values of either all directives located by the directive name or of the selected directive indexes
	 * that are supplied to the call.
	 *
	 * <p>This method does perform a {@link #getDirectives(String) directive lookup}
	 * - which is more of a hash on the content rather than a recursive-loop traversal of the options.</p>
	 *
	 * @param directive The {@link #getName()} of the {@link Directive}.
	 *
	 * @param atoms An empty array of integers, or a specific list of directive indexes you wish this call to retrieve for you.
	 *
	 * @return An array of the unparsed values in that order.
	 */
	public final String[] getValue(String directive, int... atoms)
	{
		ConfigurationDirective[] matches = this.getDirectives(directive);

		if (matches == null)
			return new String[0];

		String[] record;
		int      i;

		if (atoms.length == 0)
		{
			// Same layout as getAtoms(String, int...), but holding raw values instead of split
			// atoms.
			record = new String[matches.length];

			i = 0;
			for (ConfigurationDirective operand : matches)
				record[i++] = operand.getValue();
		}
		else
		{
			record = new String[atoms.length];
			int count;

			count = matches.length;
			i = 0;
			for (int atom : atoms)
			{
				// An index past the end gives null in its slot; a negative index throws
				// ArrayIndexOutOfBoundsException.
				if (atom < count)
					record[i++] = matches[atom].getValue();
				else
					record[i++] = null;
			}
		}

		return record;
	} /* getValue() */

	/**
	 * Given a child directive name, look to either me or my parent container and provide an array of named directives.
	 *
	 * @param directive The {@link #getName() case insensitive directive name} to fetch an array of corresponding
	 *                  {@link ConfigurationDirective containers or directives} for.
	 *
	 * @return The array of {@link ConfigurationDirective containers or directives} that are satisfied or
	 *         {@code null} if nothing does satisfy the search by the directive name.
	 */
	ConfigurationDirective[] getDirectives(String directive)
	{
		// Container overrides this method, so only directives take the parent branch; a parentless
		// directive throws NullPointerException.
		return (flagContainer ? this : this.parent).getDirectives(directive);
	} /* getDirectives() */

	/**
	 * The default value from the {@link Rule} of this item.
	 *
	 * @return The default setting for this item when a rule is set or {@code null} otherwise.
	 */
	public final String getDefaultValue()
	{
		return this.rule == null ? null : this.rule.getDefault();
	} /* getDefaultValue() */

	/**
	 * Has a rule been set or not.
	 *
	 * @return {@code true} if a rule is set for this item instance, or {@code false} otherwise.
	 */
	public final boolean hasRule()
	{
		return this.rule != null;
	}

	/**
	 * The {@link Rule rule} that applies to this item.
	 *
	 * @return The {@link Rule rule} or {@code null} if none was set.
	 */
	public final Rule getRule()
	{
		return this.rule;
	} /* getRule() */

	/**
	 * A pointer to the first nested {@link #getChildren() ConfigurationDirective} element.
	 *
	 * @return The pointer to the first nested {@link #getChildren() ConfigurationDirective}.
	 */
	public final ConfigurationDirective first() {
		return this.first;
	}

	/**
	 * A pointer to the last nested {@link #getChildren() ConfigurationDirective} element.
	 *
	 * @return The pointer to the last nested {@link #getChildren() ConfigurationDirective}.
	 */
	public final ConfigurationDirective last() {
		return this.last;
	}

	/**
	 * A pointer to the previous {@link #getChildren() ConfigurationDirective} element.
	 *
	 * @return The pointer to the previous {@link #getChildren() ConfigurationDirective}.
	 */
	public final ConfigurationDirective prev() {
		return this.prev;
	}

	/**
	 * A pointer to the previous {@link #getChildren() ConfigurationDirective} element.
	 *
	 * @return The pointer to the previous {@link #getChildren() ConfigurationDirective}.
	 */
	public final ConfigurationDirective previous() {
		return this.prev;
	}

	/**
	 * A pointer of the very next {@link #getChildren() ConfigurationDirective} element.
	 *
	 * @return The pointer to the very next {@link #getChildren() ConfigurationDirective}.
	 */
	public final ConfigurationDirective next() {
		return this.next;
	}

	/**
	 * This is the parent of this object.
	 *
	 * @return The parent container.
	 */
	public final ConfigurationDirective parent() {
		return this.parent;
	}

	/**
	 * Tells the caller how many {@link Container containers} reside directly in this container.
	 *
	 * @return The number of {@link Container containers} that are directly nested within this one.
	 */
	public final int getBranchesTotal() {
		return this.branchesTotal;
	} /* getBranchesTotal() */

	/**
	 * Tells the caller how many {@link ConfigurationDirective items} reside directly in this container.
	 *
	 * @return The number of {@link ConfigurationDirective items} that are directly nested in this one.
	 */
	public final int getChildrenTotal() {
		return this.childrenTotal;
	} /* getChildrenTotal() */

	/**
	 * {@link Container Containers} directly nested within ourselves. This can filter to only
	 * select the child containers with the given names.
	 *
	 * @param names An optional set of strings to filter what {@link ConfigurationDirective#name name} instance gets
	 *              returned in an array this method returns.
	 *
	 * @return The containers within this one, by which are also of the {@link ConfigurationDirective} type.
	 */
	public final ConfigurationDirective[] getBranches(String... names)
	{
		// The cache is rebuilt only when the count differs from the cached length; since items are
		// only ever appended, a matching count means the array is current. The same array object
		// is returned to every caller, so writes into it change the cache.
		if (this.branchesTotal != this.branches.length)
		{
			int i;

			this.branches = new ConfigurationDirective[this.branchesTotal];
			i = 0;

			for (ConfigurationDirective pointer = this.first; pointer != null; pointer = pointer.next())
				if (pointer.flagContainer)
					this.branches[i++] = pointer;
		}

		// Normal behavior; no filters
		if (names.length == 0)
			return this.branches;

		// Filter groups for what was asked for.
		ArrayList<ConfigurationDirective> record = new ArrayList<ConfigurationDirective>();
		String name;

		for (ConfigurationDirective branch : this.branches)
		{
			name = branch.getName();

			// Unlike lookups, this filter compares the bare name with case-sensitive equals.
			for (String filter : names)
				if (name.equals(filter))
				{
					record.add(branch);
					break;
				}
		}

		return record.toArray(new ConfigurationDirective[0]);
	} /* getBranches() */

	/**
	 * This method returns an array of {@link ConfigurationDirective containers and or directives}.
	 *
	 * @return The array of nested {@link ConfigurationDirective items}. The default of an array size of 0.
	 */
	public final ConfigurationDirective[] getChildren()
	{
		// The same lazy rebuild is used for children; the returned array is shared with the cache.
		if (this.childrenTotal != this.children.length)
		{
			int i;

			this.children = new ConfigurationDirective[this.childrenTotal];
			i = 0;

			for (ConfigurationDirective pointer = this.first; pointer != null; pointer = pointer.next())
				this.children[i++] = pointer;
		}

		return this.children;
	} /* getChildren() */

} /* class ConfigurationDirective */
