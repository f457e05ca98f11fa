package com.fenrelin.util.conf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The {@link ConfigurationResource} class contains reusable code validate and load the content of an Apache httpd style
 * configuration file into a storable and queryable object.
 * 
 * <p>The file can get input from an {@link InputStream stream reader}, a {@link String filename}, or a {@link File file stream}.</p>
 *
 * <p>Another way to retrieve the array of {@link String directive options} would be through the
 * {@link ConfigurationDirective#getValue(String, int...)} method or the
 * {@link ContainerRoot#getFirstValue(String)} method:</p>
 * <code><pre>
 * // An array of all directive values; else gets the first value.
 * System.out.println( string.getFirstValue( directiveName ) );
 * System.out.println( string.getValue( directiveName )[0] );
 * 
 * // An array object of the stored arguments
 * System.out.println( string.getAtoms( directiveName ) );
 * 
 * // The directive option at a particular index
 * System.out.println( string.getAtom( directiveName, index ) );
 * </pre></code>
 * 
 * <p>A {@link Rule rule} can be defined outside of the constructor
 * with using the {@link #defineRules(String[][]) defineRules() method}, or wildcard mode is implied
 * by passing no rules to the constructor.</p>
 *
 * @see ContainerRoot
 */
public class ConfigurationResource
{
	public static final String VERSION = "1.00";

	/**
	 * This stack contains the ordered read buffer of all opened file streams.
	 */
	Stack<BufferedReader> streams = new Stack<BufferedReader>();

	/**
	 * This stack contains the filename of files that are associated with each buffered reader.
	 */
	Stack<String> streamsFilename = new Stack<String>();

	/**
	 * This indicates whether the parser goes in wildcard mode. That is, unknown directives are allowed and
	 * the syntax of known directives is not checked.
	 */
	boolean flagWildcard = false;

	/**
	 * This indicates whether the parser recognizes the {@code Include} directive. When this is {@code true} the file
	 * indicated in the argument is read in place instead of appearing as a directive. Default is <code>true</code>.
	 */
	boolean flagReservedDirectives = true;

	/**
	 * This map contains all the {@link Rule} arguments.
	 */
	HashMap<String, Rule> ruleMap;

	// Regex patterns
	final static Pattern reRemark    = Pattern.compile("^\\s*(#.*)?$");
	/**
	 * The groups are: 1 is the whole alternative, 2 is the "/" of a closing tag, 3 and 4 are the
	 * container name and arguments, 5 and 6 are the directive name and arguments. Example:
	 * "</Dir>" sets groups 2 and 3; "Port 80" sets group 5 to "Port" and group 6 to "80". The
	 * constants below must follow this group numbering.
	 */
	final static Pattern reDirective = Pattern.compile("^\\s*(<(/)?([^\\s]+)\\s*(.*)?>|([^\\s]+)\\s*(.*)?)\\s*$");
	final static int RE_TERMINATOR       = 2;
	final static int RE_CONTAINER_NAME   = 3;
	final static int RE_CONTAINER_ARGS   = 4;
	final static int RE_DIRECTIVE_NAME   = 5;
	final static int RE_DIRECTIVE_ARGS   = 6;

	/**
	 * Constructor with nothing, which just assumes wildcard mode is full on in this rule set.
	 */
	public ConfigurationResource() {
		this.flagWildcard = true;
	}

	/**
	 * Constructor which just assigns the given rule set.
	 */
	public ConfigurationResource(String[]... arguments)
	{
		if (arguments.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(arguments);

	} /* ConfigurationResource() */

	/**
	 * Constructor which just assigns the given rule set.
	 */
	public ConfigurationResource(Rule... rules)
	{
		if (rules.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(rules);

	} /* ConfigurationResource() */

	/**
	 * Constructor for just a reader stream to get from, that is then {@link #processStream() processed}.
	 */
	public ConfigurationResource(InputStream stream, String[]... arguments)
	{
		this.streams.push( new BufferedReader( new InputStreamReader( stream )));
		this.streamsFilename.push(stream.toString());

		if (arguments.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(arguments);

	} /* ConfigurationResource() */

	/**
	 * Constructor for just a reader stream to get from, that is then {@link #processStream() processed}.
	 */
	public ConfigurationResource(InputStream stream, Rule... rules)
	{
		this.streams.push( new BufferedReader( new InputStreamReader( stream )));
		this.streamsFilename.push(stream.toString());

		if (rules.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(rules);

	} /* ConfigurationResource() */

	/**
	 * Constructor for a {@code filename} to construct a {@link FileInputStream} from, that is then {@link #processStream()} processed.
	 */
	public ConfigurationResource(String filename, String[]... arguments) throws IOException
	{
		this.streams.push( new BufferedReader( new InputStreamReader( new FileInputStream( filename ))));
		this.streamsFilename.push(filename);

		if (arguments.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(arguments);

	} /* ConfigurationResource() */

	/**
	 * Constructor for a {@code filename} to construct a {@link FileInputStream} from, that is then {@link #processStream()} processed.
	 */
	public ConfigurationResource(String filename, Rule... rules) throws IOException
	{
		this.streams.push( new BufferedReader( new InputStreamReader( new FileInputStream( filename ))));
		this.streamsFilename.push(filename);

		if (rules.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(rules);

	} /* ConfigurationResource() */

	/**
	 * Constructor for a {@link FileInputStream} to get from, that is then {@link #processStream()} processed.
	 */
	public ConfigurationResource(File file, String[]... arguments) throws IOException
	{
		this.streams.push( new BufferedReader( new InputStreamReader( new FileInputStream( file ))));
		this.streamsFilename.push(file.getPath());

		if (arguments.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(arguments);

	} /* ConfigurationResource() */

	/**
	 * Constructor for a {@link FileInputStream} to get from, that is then {@link #processStream()} processed.
	 */
	public ConfigurationResource(File file, Rule... rules) throws IOException
	{
		this.streams.push( new BufferedReader( new InputStreamReader( new FileInputStream( file ))));
		this.streamsFilename.push(file.getPath());

		if (rules.length == 0)
			this.flagWildcard = true;
		else
			this.defineRules(rules);

	} /* ConfigurationResource() */

	/**
	 * Logic determines whether unspecified or unknown directives are allowed.
	 *
	 * @return If true, then we have a wildcard which forces all known and unknown items to pass.
	 */
	public boolean isWildcardFlag()
	{
		return this.flagWildcard;
	}

	/**
	 * Logic determines whether unspecified or unknown directives are allowed.
	 *
	 * @param  flag The logic for the wildcard mode.
	 */
	public void setWildcardFlag(boolean flag)
	{
		this.flagWildcard = flag;
	}

	/**
	 * Flag for whether we recognize reserved directives or not.
	 *
	 * @return False, if we don't care about reserved directive words inside of the stream. Default is {@code true}.
	 */
	public boolean isReservedDirectivesFlag()
	{
		return this.flagReservedDirectives;
	}

	/**
	 * Flag for whether we recognize reserved directives or not.
	 *
	 * @param  flag Set it and forget it. Default is {@code true}.
	 */
	public void setReservedDirectivesFlag(boolean flag)
	{
		this.flagReservedDirectives = flag;
	}

	/**
	 * Define {@link Rule rules} after the constructor if not supplying any combination of {@link Rule rules} on the
	 * constructor or to just supply additional {@link Rule rules} after an instance is constructed.
	 *
	 * @param definitions The array of {@link Rule rules} that pave the way for a {@link #processStream stream processor}, no matter where the source comes from.
	 *
	 * @return This object instance as the calling object for subsequent calls or a command to further add {@link Rule rule} sets.
	 */
	public ConfigurationResource defineRules(String[]... definitions)
	{
		if (this.ruleMap == null)
			this.ruleMap = new HashMap<String, Rule>(definitions.length);

		Rule    rule;
		String  literal;

		for (String[] definition : definitions)
		{
			rule    = new Rule(definition);
			literal = rule.getNameLiteral();

			if (this.ruleMap.containsKey(literal))
				throw new IllegalArgumentException("Rule \"" + literal + "\" is already defined");

			this.ruleMap.put(literal, rule);
		}

		return this;
	}

	/**
	 * Define {@link Rule rules} after the constructor if not supplying any combination of {@link Rule rules} on the
	 * constructor or to just supply additional {@link Rule rules} after an instance is constructed.
	 *
	 * @param evaluators The array of {@link Rule rules} that pave the way for a {@link #processStream stream processor}, no matter where the source comes from.
	 *
	 * @return This object instance as the calling object for subsequent calls or a command to further add {@link Rule rule} sets.
	 */
	public ConfigurationResource defineRules(Rule... evaluators)
	{
		if (this.ruleMap == null)
			this.ruleMap = new HashMap<String, Rule>(evaluators.length);

		String literal;

		for (Rule evaluator : evaluators)
		{
			literal = evaluator.getNameLiteral();

			if (this.ruleMap.containsKey(literal))
				throw new IllegalArgumentException("Rule \"" + literal + "\" is already defined");

			this.ruleMap.put(literal, evaluator);
		}

		return this;
	}

	/**
	 * Re-define one already defined {@link Rule rule}.
	 *
	 * @param definition The {@link Rule rule} that paves the way for a {@link #processStream stream processor}, no matter where the source comes from.
	 *
	 * @return This object instance as the calling object for subsequent calls or a command to further add {@link Rule rule} sets.
	 */
	public ConfigurationResource reDefineRule(String[] definition)
	{
		Rule   rule    = new Rule(definition);
		String literal = rule.getNameLiteral();

		if (! this.ruleMap.containsKey(literal))
			throw new IllegalArgumentException("Rule \"" + literal + "\" cannot be re-defined because it doesn't exist");

		this.ruleMap.put(literal, rule);
		return this;
	}

	/**
	 * Re-define one already defined {@link Rule rule}.
	 *
	 * @param definition The {@link Rule rule} that paves the way for a {@link #processStream stream processor}, no matter where the source comes from.
	 *
	 * @return This object instance as the calling object for subsequent calls or a command to further add {@link Rule rule} sets.
	 */
	public ConfigurationResource reDefineRule(Rule definition)
	{
		String literal = definition.getNameLiteral();

		if (! this.ruleMap.containsKey(literal))
			throw new IllegalArgumentException("Rule \"" + literal + "\" cannot be re-defined because it doesn't exist");

		this.ruleMap.put(literal, definition);
		return this;
	}

	/**
	 * Reads and processes the given stream.
	 *
	 * @param stream The contents represent the configuration object to be evaluated by the configuration object rules.
	 *
	 * @return {@link ContainerRoot} instance representation of the guts of the configuration object.
	 *
	 * @throws IOException
	 * @throws ParseException
	 */
	public ContainerRoot processStream(InputStream stream) throws IOException, ParseException
	{
		streams.push( new BufferedReader( new InputStreamReader( stream )));
		this.streamsFilename.push(stream.toString());
		return this.processStream();
	}

	/**
	 * Reads and processes the given file.
	 *
	 * @param filename The file on disk to read from.
	 *
	 * @return {@link ContainerRoot} instance representation of the guts of the configuration object.
	 *
	 * @throws IOException
	 * @throws ParseException
	 */
	public ContainerRoot processStream(String filename) throws IOException, ParseException
	{
		this.streams.push( new BufferedReader( new InputStreamReader( new FileInputStream( filename ))));
		this.streamsFilename.push(filename);
		return this.processStream();
	}

	/**
	 * Reads and processes the given file.
	 *
	 * @param file The file on disk to read from.
	 *
	 * @return {@link ContainerRoot} instance representation of the guts of the configuration object.
	 *
	 * @throws IOException
	 * @throws ParseException
	 */
	public ContainerRoot processStream(File file) throws IOException, ParseException
	{
		this.streams.push( new BufferedReader( new InputStreamReader( new FileInputStream( file ))));
		this.streamsFilename.push(file.getPath());
		return this.processStream();
	}

	/**
	 * Configurations are co-dependant on the {@link #defineRules(String[][]) rule set} that was set.
	 * Each portion of the configuration file is read as a {@link Directive directive} or a {@link Container container};
	 * remarks and blank lines are skipped.
	 *
	 * @return {@link ContainerRoot} instance representation of the guts of the configuration object.
	 *
	 * @throws IOException
	 * @throws ParseException
	 */
	public ContainerRoot processStream() throws IOException, ParseException
	{
		// Data re-basing
		Stack<BufferedReader> streams           = this.streams;
		// The pending streams are moved into local stacks and the fields are reset, so the same
		// instance can queue and parse another stream later.
		Stack<String>         streamsFilename   = this.streamsFilename;
		this.streams         = new Stack<BufferedReader>();
		this.streamsFilename = new Stack<String>();

		Stack<Long> streamLineStack = new Stack<Long>();

		ContainerRoot   root;
		Container       container;
		BufferedReader  channel;
		Matcher         matcher;
		String          line;
		long            streamLine;

		container = root = new ContainerRoot();
		streamLine = 0;

		// Throws EmptyStackException when no stream was queued.
		channel = streams.peek();
		while (! streams.empty())
		{
			// A stream is ended, closed and popped when readLine finds no more input.
			if ((line = channel.readLine()) == null)
			{
				channel.close();
				streams.pop();

				// Resume reading the stream that did the include
				if (! streams.empty())
				{
					// The file name is popped only when an outer stream remains, so after the last
					// stream ends the stack still holds the outermost name.
					streamsFilename.pop();
					streamLine = streamLineStack.pop();
					channel = streams.peek();
				}
				continue;
			}

			// streamLine counts lines per file, is what the error messages report, and is saved and
			// restored around includes.
			streamLine++;

			// An Apache httpd style line break
			while (line.endsWith("\\") && (! line.endsWith("\\\\")))
			{
				// A line that ends in a single backslash is joined with the next line, if any.
				String next = channel.readLine();
				line = line.substring(0, line.length() - 1) + (next == null ? "" : next);
				streamLine++;
			}

			// Comment line
			if (reRemark.matcher(line).matches())
				continue;

			// Loading header line
			matcher = reDirective.matcher(line);
			// The error offset is the line length.
			if (! matcher.matches())
				throw new ParseException("Unrecognized format error on line " + streamLine + (streamsFilename.empty() ? "" : " in " + streamsFilename.peek()), line.length());

			// Include another file here
			if (this.flagReservedDirectives && "Include".equals(matcher.group(RE_DIRECTIVE_NAME)))
			{
				// The whole argument text is used as the path, with no unquoting; a relative path
				// resolves against the working directory, not against the including file.
				String filename = matcher.group(RE_DIRECTIVE_ARGS);

				// Refuse to include a file that is already being read
				if (streamsFilename.contains(filename))
					throw new ParseException("Potential infinite loop error on line " + streamLine + (streamsFilename.empty() ? "" : " in " + streamsFilename.peek()), line.length());

				channel = streams.push( new BufferedReader( new InputStreamReader( new FileInputStream( filename ))));
				streamsFilename.push(filename);
				// The including file's line count is saved so it can resume after the included
				// file ends.
				streamLineStack.push(streamLine);
				streamLine = 0;
				continue;
			}

			// Normal processing
			ConfigurationDirective operand = (matcher.group(RE_DIRECTIVE_NAME) == null) ? new Container(matcher.group(RE_CONTAINER_NAME), matcher.group(RE_CONTAINER_ARGS)) : new Directive(matcher.group(RE_DIRECTIVE_NAME), matcher.group(RE_DIRECTIVE_ARGS));

			// Extra parsing for </...>
			if (matcher.group(RE_TERMINATOR) != null)
				operand.flagTerminator = true;

			// Read in settings and base some decisions on them
			Rule evaluator = (this.ruleMap == null) ? null : this.ruleMap.get(operand.getNameLiteral());

			if (evaluator == null)
			{
				if (! this.flagWildcard)
					throw new ParseException("Unrecognized" + (operand.isContainer() ? " container" : " directive") + " \"" + operand.getNameLiteral() + "\" on line " + streamLine + (streamsFilename.empty() ? "" : " in " + streamsFilename.peek()), line.length());
			}
			else
			{
				operand.rule   = evaluator;
				// The parent is only set for the duration of the syntax check
				operand.parent = container;

				// In wildcard mode a rule still attaches its defaults, but the syntax is not
				// checked.
				if ((! flagWildcard) && (! evaluator.hasValidSyntax(operand)))
					throw new ParseException(evaluator.syntaxError + (operand.isContainer() ? " container" : " directive") + " \"" + operand.getNameLiteral() + "\" on line " + streamLine + ( evaluator.hasError() ? " (" + evaluator.getError() + ")" : "" ) + (streamsFilename.empty() ? "" : " in " + streamsFilename.peek()), line.length());

				operand.parent = null;
			}

			// Containers
			if (operand.flagContainer)
			{
				if (! operand.flagTerminator)
				{
					// The opening tag is added to the current container and becomes the target for
					// the lines that follow.
					container.add(operand);
					container = (Container) operand;
					continue;
				}

				// Closing tag loaded - attempt clean up of one
				if (container.name.equals("_root"))
					throw new ParseException("There are no open containers for \"</" + operand.name + ">\" on line " + streamLine + (streamsFilename.empty() ? "" : " in " + streamsFilename.peek()) + " to terminate", line.length());

				// Closing names must match exactly, including case.
				if (! container.name.equals(operand.name))
					throw new ParseException("Container \"<" + container.name + ">\" can't be terminated by \"</" + operand.name + ">\" on line " + streamLine + (streamsFilename.empty() ? "" : " in " + streamsFilename.peek()), line.length());

				// Add the default values of rules that are missing in this container's scope
				if (this.ruleMap != null)
				{
					// Missing defaults are added only when a container closes. The root never
					// closes, so it never receives defaults, and containers left open at the end
					// of input never receive them either.
					for (Rule preflight : ruleMap.values())
					{
						// contains() also searches the ancestors, so a default is skipped when any
						// enclosing scope already holds the directive.
						if ((! preflight.ruleSet[0].flagDefault) || container.contains(preflight.originalDirectiveLiteral))
							continue;
						if (preflight.compareToScope(container.name) == -1)
							continue;

						container.add(new Directive(preflight.originalDirective, preflight.ruleSet[0].optionDefault));
					}
				}

				// Completed container operand because of closing tag given
				container = container.parent;
				continue;
			}

			// A directive is planned on this line with potential trailing options.
			container.add(operand);

		}

		// Unclosed containers do not raise an error; the tree is returned as it stands.
		return root;
	} /* processStream() */

	/**
	 * Makes a new {@link ConfigurationResource} parser object with a copy of the rule map and the same flags,
	 * but without any pending streams.
	 *
	 * @return The produced {@link ConfigurationResource} parser object.
	 */
	@Override
	public ConfigurationResource clone() {

		// The no-argument constructor turns on wildcard mode; the flag is then overwritten with
		// this object's value below.
		ConfigurationResource results = new ConfigurationResource();

		if (this.ruleMap != null)
		{
			results.ruleMap = new HashMap<String, Rule>(this.ruleMap.size());
			for (String literal : this.ruleMap.keySet())
				results.ruleMap.put(literal, this.ruleMap.get(literal));
		}

		results.flagWildcard = flagWildcard;
		results.flagReservedDirectives = flagReservedDirectives;

		return results;

	} /* clone() */

} /* class ConfigurationResource */
