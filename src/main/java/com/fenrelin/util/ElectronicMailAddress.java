package com.fenrelin.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;

public class ElectronicMailAddress {

	// Static data
	public static final String VERSION = "1.00";

	// Constants
	final String ATEXT = "!#$%&'*+-/0123456789=?ABCDEFGHIJKLMNOPQRSTUVWXYZ^_`abcdefghijklmnopqrstuvwxyz{|}~"; // Allowed atext
	final String ATEXTOBSOLETE = " \t!#$%&'*+-./0123456789=?ABCDEFGHIJKLMNOPQRSTUVWXYZ^_`abcdefghijklmnopqrstuvwxyz{|}~"; // Obsolete (deprecated) atext set
	final String CTEXT = "!\"#$%&'*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]^_`abcdefghijklmnopqrstuvwxyz{|}~";
	final String CTEXTWSP = " \t" + CTEXT;
	final String DTEXT = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ^_`abcdefghijklmnopqrstuvwxyz{|}~";
	final String FWS = " \t\n\r";
	final String QTEXT = " !#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]^_`abcdefghijklmnopqrstuvwxyz{|}~";
	final String TEXT = "";
	final String WSP = " \t";

	// Data
	boolean tabConversion = true;

	// Group construct
	String GNData = "";
	int GNFlags = 0;
	boolean GNObsolete = false;

	// Phrases and display names
	String DNData = "";
	int DNFlags = 0;
	boolean DNObsolete = false;

	// Local-parts
	String LPData = "";
	int LPFlags = 0;
	boolean LPObsolete = false;

	// Domains and IP addresses (also domain literals and addr-specs)
	String IDNData = "";
	int IDNFlags = 0;
	int IDNLevelCount = 0; // Number of labels in domain (-1 for domain-literals)
	int IDNLevelCountTemp = 0;
	boolean IDNObsolete = false;

	// Additional data
	String additionalData = "";

	// General
	boolean valid = false;
	String error = "";
	boolean nullAngleAddr = false; // Null-angle-addr
	boolean localAddress = false;
	boolean angleAddr = false;

	/**
	 * Creates an empty e-mail address
	 */
	public ElectronicMailAddress() {
	}

	/**
	 * Parses a textual e-mail address, optionally with a group construct,
	 * a display name and angle brackets
	 *
	 * @param text
	 *
	 * @throws ParseException
	 */
	public ElectronicMailAddress(final String text) throws ParseException {

		// State machine constants
		final int INIT = 0; // Tokens to next state: ':', '<', '@'
		final int GROUP = 1; // Tokens to next state: '<', '@'
		final int NAME = 2; // Tokens to next state: '@'
		final int DOMAIN = 3; // Tokens to next state: '>', ';'
		final int ANGLE = 4; // Tokens to next state: ';'
		final int TRAIL = 5;

		// State machine variables
		int state = INIT;
		int i = 0;
		int offset = 0;
		int strLen = text.length();
		String message = "";
		boolean groupOpen = false; // For group constructs
		boolean angleClose = false; // State modifier

		// Process textual representation of Internet e-mail address
		parse:
		while (true) {
			try {
				// Check the remaining text; a delimiter ends the check with an exception at its offset
				switch (state) {
					case INIT:
					case GROUP:
						// Display name
						checkDN(text.substring(offset));
						state = NAME;
						break;
					case NAME:
						break;
					case DOMAIN:
						checkIDN(text.substring(offset));
						break parse;
					case ANGLE:
						checkCFWS(text.substring(offset));
						break parse;
					default:
						additionalData = text.substring(offset);
						break parse;
				}
				// Local-part
				checkLP(text.substring(offset));
			} catch (ParseException e) {
				i = e.getErrorOffset();
				message = e.getMessage();
				if (offset + i < strLen) {
					// Delimiter must be valid in all states
					switch (text.charAt(offset + i)) {
						case ',':
							// Terminate current address (expect another to be added)
							break;
						case ':':
							if (state == DOMAIN) {
								// An unexpected colon following domain data ends the address
								break;
							}
							if (state >= GROUP) {
								if (groupOpen) {
									throw new ParseException("Group construct cannot be nested", offset);
								} else {
									throw new ParseException("Group construct not allowed here", offset);
								}
							}
							if (i == 0) {
								throw new ParseException("Group construct display-name too short", offset);
							}
							try {
								GNData = text.substring(offset, offset + i);
								GNFlags = checkDN(GNData);
							} catch (ParseException ex) {
								throw new ParseException(ex.getMessage(), offset + ex.getErrorOffset());
							}
							groupOpen = true;
							state = GROUP;
							offset += i + 1;
							continue;
						case ';':
							if (!groupOpen) {
								throw new ParseException("Group construct display-name not defined", offset + i);
							}
							groupOpen = false;
							break;
						case '<':
							if (angleAddr) {
								throw new ParseException("Too many opening angle brackets", offset);
							}
							if (state >= NAME) {
								throw new ParseException(message, offset);
							}
							try {
								DNData = text.substring(offset, offset + i);
								DNFlags = checkDN(DNData);
							} catch (ParseException ex) {
								throw new ParseException(ex.getMessage(), offset + ex.getErrorOffset());
							}
							angleAddr = true;
							state = NAME;
							offset += i + 1;
							continue;
						case '>':
							if (!angleAddr) {
								throw new ParseException("Missing opening angle bracket", offset + i);
							}
							if (angleClose) {
								throw new ParseException("Too many closing angle brackets", offset + i);
							}
							// Extract domain data (or a lone local-part)
							try {
								if (state == DOMAIN) {
									IDNData = text.substring(offset, offset + i);
									IDNFlags = checkIDN(IDNData);
									IDNLevelCount = IDNLevelCountTemp;
								} else {
									LPData = text.substring(offset, offset + i);
									LPFlags = checkLP(LPData);
								}
							} catch (ParseException ex) {
								throw new ParseException(ex.getMessage(), offset + ex.getErrorOffset());
							}
							angleClose = true;
							state = ANGLE;
							offset += i + 1;
							continue;
						case '@':
							if (state >= DOMAIN) {
								throw new ParseException(message, offset + i);
							}
							// Extract local-part
							try {
								LPData = text.substring(offset, offset + i);
								LPFlags = checkLP(LPData);
							} catch (ParseException ex) {
								throw new ParseException(ex.getMessage(), offset + ex.getErrorOffset());
							}
							state = DOMAIN;
							offset += i + 1;
							continue;
						default:
							throw new ParseException(message, offset + i);
					}

					// End of an address (',' or ';')
					if (angleAddr && state < ANGLE) {
						throw new ParseException("Missing closing angle bracket", offset + i);
					}
					switch (state) {
						case INIT:
						case GROUP:
						case NAME:
							// Extract local-part
							try {
								LPData = text.substring(offset, offset + i);
								LPFlags = checkLP(LPData);
							} catch (ParseException ex) {
								throw new ParseException(ex.getMessage(), offset + ex.getErrorOffset());
							}
							break;
						case DOMAIN:
							if (!angleAddr) {
								try {
									IDNData = text.substring(offset, offset + i);
									IDNFlags = checkIDN(IDNData);
									IDNLevelCount = IDNLevelCountTemp;
								} catch (ParseException ex) {
									throw new ParseException(ex.getMessage(), offset + ex.getErrorOffset());
								}
							}
							break;
					}
					state = TRAIL;
					offset += i + 1;
					continue;
				}
			}
			// No further delimiter in the text
			break;
		}

		// Extract final data
		switch (state) {
			case INIT:
			case GROUP:
			case NAME:
				// Extract local-part
				try {
					setLP(text.substring(offset));
				} catch (ParseException e) {
					throw new ParseException(e.getMessage(), offset + e.getErrorOffset());
				}
				break;
			case DOMAIN:
				// Extract domain data
				try {
					setIDN(text.substring(offset));
				} catch (ParseException e) {
					throw new ParseException(e.getMessage(), offset + e.getErrorOffset());
				}
				break;
			case ANGLE:
				// Store additional data (an open group's name is added below)
				additionalData = text.substring(offset);
				break;
		}
		if (angleAddr && state < ANGLE) {
			throw new ParseException("Missing closing angle bracket", offset);
		}
		if (groupOpen) {
			if (additionalData.length() == 0) {
				throw new ParseException("Group construct must be terminated", 0);
			}
			additionalData = GNData + ":" + additionalData;
		}
		valid = true;
		localAddress = IDNData.length() == 0;
	}

	/**
	 * Validates CFWS data in a string
	 * Returns the flags for quoted-pairs, comments and folding found:
	 * <pre>
	 * 0x02  Quoted-pair present
	 * 0x08  Comment present
	 * 0x10  Nested comments present
	 * 0x20  Folding present
	 * </pre>
	 *
	 * @param text
	 *
	 * @return
	 *
	 * @throws ParseException
	 */
	public int checkCFWS(final String text) throws ParseException {

		// Local data
		boolean obsoleteSyntax = false;
		boolean quotedPair = false;
		boolean commentPresent = false;
		boolean nestedComment = false;
		boolean folding = false;
		boolean startComment = false;
		int len = text.length();
		int level = 0;
		int commentStart = 0;
		char currChar;

		// Parse a character/comment sequence to see if it is really a comment
		for (int i = 0; i < len; i++) {
			// Get current character
			currChar = text.charAt(i);
			if (level == 0 || CTEXTWSP.indexOf(currChar) == -1) {
				switch (currChar) {
					case '(':
						switch (level) {
							case 0:
								startComment = true;
								commentPresent = true;
								commentStart = i; // Set start of current comment
								break;
							case 1:
								nestedComment = true;
								break;
						}
						level++;
						break;
					case ')':
						if (level == 0) {
							throw new ParseException("Unbalanced comment terminator", i);
						}
						level--;
						if (level == 0) {
							// Just exiting outermost comment
							startComment = false;
						}
						break;
					case '\\':
						if (!startComment) {
							throw new ParseException("Quoted-pair not permitted here", i);
						}
						if (++i == len) {
							throw new ParseException("Literal character missing from quoted-pair", --i);
						}
						// Get enclosed character
						currChar = text.charAt(i);
						// Octet is presumed to be UTF-8 or ASCII
						quotedPair = true;
						// Check character from quoted-pair
						if (currChar > 127 || currChar < 0) {
							// 8-bit character (or otherwise out of UTF-8/ASCII range)
							throw new ParseException("8-bit character encountered", i);
						}
						// End-of-line characters in a quoted-pair count as folding
						if (currChar == 0 || currChar == '\n' || currChar == '\r') {
							folding = true;
						}
						break;
					case '\r':
						if ((i + 1) == len) {
							throw new ParseException("CRLF 1*WSP sequence incomplete", i);
						}
						if (text.charAt(++i) != '\n') {
							throw new ParseException("Invalid character - CR must preceed LF", i);
						}
						if ((i + 1) == len) {
							throw new ParseException("CRLF 1*WSP sequence incomplete", i);
						}
						if (WSP.indexOf(text.charAt(++i)) == -1) {
							throw new ParseException("Invalid character - CRLF must preceed WSP", i);
						}
						folding = true;
						break;
					default:
						if (WSP.indexOf(currChar) == -1) {
							throw new ParseException("Invalid character", i);
						}
				}
			}
		}
		// Make sure comments are balanced
		if (startComment) {
			// Unclosed comment
			throw new ParseException("Unclosed comment", commentStart);
		}
		// Return flags
		return ((quotedPair ? 0x00000002 : 0) + (commentPresent ? 0x00000008 : 0) + (nestedComment ? 0x00000010 : 0)
				+ (folding ? 0x00000020 : 0));
	}

	public int checkDN(final String text) throws ParseException {

		// Setup
		boolean quotedString = false;
		boolean quotedPair = false;
		boolean periodPresent = false;
		boolean commentPresent = false;
		boolean nestedComment = false;
		boolean folding = false;

		// Data
		int i = 0;
		int len = text.length();
		int skippedWhitespace = 0;
		int level = 0; // Level-of-comment-nesting counter
		boolean startQuote = false;
		char currChar;

		// Process array with display name rules
		for (; i < len; i++) {
			currChar = text.charAt(i);
			if (level > 0 && CTEXTWSP.indexOf(currChar) != -1) {
				// Skip characters in comments
				continue;
			}
			switch (currChar) {
				case '(':
					if (startQuote) {
						// Comment characters are literal in a quoted-string
						continue;
					}
					commentPresent = true;
					if (level > 0) {
						nestedComment = true;
					}
					level++;
					continue;
				case ')':
					if (startQuote) {
						// Comment characters are literal in a quoted-string
						continue;
					}
					if (level == 0) {
						throw new ParseException("Unbalanced comment terminator", i);
					}
					level--;
					continue;
				case '"':
					startQuote = !startQuote;
					quotedString = true;
					continue;
				case '.':
					if (skippedWhitespace == i) {
						throw new ParseException("Period cannot come first", i);
					}
					if (!startQuote) {
						periodPresent = true;
					}
					continue;
				case '\\':
					if (!(startQuote || level > 0)) {
						throw new ParseException("Quoted-pair not permitted here", i);
					}
					if (++i == len) {
						throw new ParseException("Literal character missing from quoted-pair", --i);
					}
					// Get enclosed character
					currChar = text.charAt(i);
					// Octet is presumed to be UTF-8 or ASCII
					quotedPair = true;
					// Check character from quoted-pair
					if (currChar > 127 || currChar < 0) {
						// 8-bit character (or otherwise out of UTF-8/ASCII range)
						throw new ParseException("8-bit character encountered", i);
					}
					// End-of-line characters in a quoted-pair are flagged
					if (currChar == 0 || currChar == '\n' || currChar == '\r') {
						periodPresent = true;
					}
					continue;
				// Handle obsolete display name rules
				case '\t':
				case ' ':
					skippedWhitespace++;
					continue;
				case '\r':
					if ((i + 1) == len) {
						throw new ParseException("Incomplete CRLF WSP sequence", i);
					}
					if (text.charAt(++i) != '\n') {
						throw new ParseException("Invalid character (expecting LF)", i);
					}
					if ((i + 1) == len) {
						throw new ParseException("Incomplete CRLF WSP sequence", i);
					}
					if (WSP.indexOf(text.charAt(++i)) == -1) {
						throw new ParseException("Invalid character (expecting WSP)", i);
					}
					skippedWhitespace += 3;
					folding = true;
					continue;
				case '\n':
					skippedWhitespace++;
					break;
				default:
			}
			// Validate remaining characters
			if (startQuote) {
				if (QTEXT.indexOf(currChar) == -1) {
					throw new ParseException("Invalid character in quoted-string", i);
				}
			} else if (ATEXT.indexOf(currChar) == -1) {
				throw new ParseException("Invalid character", i);
			}
		}

		// Verify closure of all blocks
		if (startQuote) {
			throw new ParseException("Unclosed quoted-string", i);
		}
		if (level > 0) {
			throw new ParseException("Unclosed comment", i);
		}

		// Put flags together
		return ((quotedString ? 0x00000001 : 0) + (quotedPair ? 0x00000002 : 0) + (periodPresent ? 0x00000004 : 0)
				+ (commentPresent ? 0x00000008 : 0) + (nestedComment ? 0x00000010 : 0) + (folding ? 0x00000020 : 0));
	}

	public int checkLP(final String text) throws ParseException {

		// Setup
		boolean quotedString = false;
		boolean quotedPair = false;
		boolean periodPresent = false;
		boolean commentPresent = false;
		boolean nestedComment = false;
		boolean folding = false;

		// Delayed reporting
		boolean quotedStringMixed = false; // More than one quoted-string in local-part

		// Data
		int i = 0;
		int len = text.length();
		int octetCount = 0;
		int skippedWhitespace = 0;
		int level = 0; // Level-of-comment-nesting counter
		boolean startQuote = false;
		char currChar;
		char lastChar = 0;

		// Process array with address rules
		for (; i < len; i++) {
			currChar = text.charAt(i);
			octetCount++; // Some characters within comments won't be checked for validity
			if (FWS.indexOf(currChar) == -1) {
				lastChar = currChar;
			}
			if (level > 0 && CTEXTWSP.indexOf(currChar) != -1) {
				// Skip characters in comments
				continue;
			}
			switch (currChar) {
				case '(':
					if (startQuote) {
						// Comment characters are literal in a quoted-string
						continue;
					}
					commentPresent = true;
					if (level > 0) {
						nestedComment = true;
					}
					level++;
					continue;
				case ')':
					if (startQuote) {
						// Comment characters are literal in a quoted-string
						continue;
					}
					if (level == 0) {
						throw new ParseException("Unbalanced comment terminator", i);
					}
					level--;
					continue;
				case '"':
					if (quotedString && !startQuote) {
						quotedStringMixed = true;
						periodPresent = true;
					}
					startQuote = !startQuote;
					quotedString = true;
					continue;
				case '.':
					if (skippedWhitespace == i) {
						throw new ParseException("Period cannot come first", i);
					}
					if (!startQuote) {
						periodPresent = true;
					}
					continue;
				case '\\':
					if (!(startQuote || level > 0)) {
						throw new ParseException("Quoted-pair not permitted here", i);
					}
					if (++i == len) {
						throw new ParseException("Literal character missing from quoted-pair", --i);
					}
					// Get enclosed character
					currChar = text.charAt(i);
					// Octet is presumed to be UTF-8 or ASCII
					quotedPair = true;
					// Check character from quoted-pair
					if (currChar > 127 || currChar < 0) {
						// 8-bit character (or otherwise out of UTF-8/ASCII range)
						throw new ParseException("8-bit character encountered", i);
					}
					// End-of-line characters in a quoted-pair are flagged
					if (currChar == 0 || currChar == '\n' || currChar == '\r') {
						periodPresent = true;
					}
					continue;
				// Handle obsolete local-part rules
				case '\t':
				case ' ':
					skippedWhitespace++;
					continue;
				case '\r':
					if ((i + 1) == len) {
						throw new ParseException("Incomplete CRLF WSP sequence", i);
					}
					if (text.charAt(++i) != '\n') {
						throw new ParseException("Invalid character (expecting LF)", i);
					}
					if ((i + 1) == len) {
						throw new ParseException("Incomplete CRLF WSP sequence", i);
					}
					if (WSP.indexOf(text.charAt(++i)) == -1) {
						throw new ParseException("Invalid character (expecting WSP)", i);
					}
					skippedWhitespace += 3;
					octetCount += 2; // Count the LF and WSP octets too
					folding = true;
					continue;
				case '\n':
					skippedWhitespace++;
					break;
				default:
			}
			// Validate remaining characters
			// No need to verify UTF-8 support, ATEXT covers that (i.e. >127 -> error)
			if (startQuote) {
				if (QTEXT.indexOf(currChar) == -1) {
					throw new ParseException("Invalid character in quoted-string", i);
				}
			} else if (ATEXT.indexOf(currChar) == -1) {
				throw new ParseException("Invalid character", i);
			}
		}

		// Check if local-part is too short or too long (otherwise, remaining checks will fail)
		if (octetCount == 0) {
			// Zero length
			throw new ParseException("Local-part too short", 0);
		}
		if (octetCount > 64) {
			// Local-part cannot exceed 64 characters
			throw new ParseException("Local-part too long", i);
		}
		if (skippedWhitespace == len) {
			// Local-part cannot be only whitespace
			throw new ParseException("Local-part too short", 0);
		}

		// Verify closure of all blocks
		if (startQuote) {
			throw new ParseException("Unclosed quoted-string", i);
		}
		if (level > 0) {
			throw new ParseException("Unclosed comment", i);
		}

		if (lastChar == '.') {
			// Last character before end of local-part cannot be a period
			throw new ParseException("Period cannot be last", i);
		}

		// Put flags together
		LPFlags = ((quotedString ? 0x00000001 : 0) + (quotedPair ? 0x00000002 : 0) + (periodPresent ? 0x00000004 : 0)
				+ (commentPresent ? 0x00000008 : 0) + (nestedComment ? 0x00000010 : 0) + (folding ? 0x00000020 : 0));
		return LPFlags;
	}

	public int checkIDN(final String text) throws ParseException {

		// Setup
		boolean literal = false;
		boolean quotedPair = false;
		boolean periodPresent = false;
		boolean commentPresent = false;
		boolean nestedComment = false;
		boolean folding = false;

		// Data
		int i = 0;
		int len = text.length();
		int octetCount = 0;
		int skippedWhitespace = 0;
		int level = 0; // Level-of-comment-nesting counter
		boolean startLiteral = false;
		int startLiteralIndex = 0;
		char currChar;
		char lastChar = 0;
		int lastCharIndex = 0;
		char prevChar = 0;
		int prevCharIndex = 0;

		IDNLevelCountTemp = 1; // From the beginning, there is a domain label - test.com

		// Process array with domain name rules
		for (; i < len; i++) {
			currChar = text.charAt(i);
			octetCount++; // Some characters within comments won't be checked for validity
			if (FWS.indexOf(currChar) == -1) {
				prevChar = lastChar;
				prevCharIndex = lastCharIndex;
				lastChar = currChar;
				lastCharIndex = i;
			}
			if (level > 0 && CTEXTWSP.indexOf(currChar) != -1) {
				// Skip characters in comments
				continue;
			}
			switch (currChar) {
				case '(':
					if (startLiteral) {
						// Comment characters are literal in a domain-literal
						continue;
					}
					commentPresent = true;
					if (level > 0) {
						nestedComment = true;
					}
					level++;
					continue;
				case ')':
					if (startLiteral) {
						// Comment characters are literal in a domain-literal
						continue;
					}
					if (level == 0) {
						throw new ParseException("Unbalanced comment terminator", i);
					}
					level--;
					continue;
				case '"':
					throw new ParseException("Quoted-string not allowed in domain", i);
				case '.':
					if (skippedWhitespace == i) {
						throw new ParseException("Period cannot come first", i);
					}
					if (!literal) {
						if (prevChar == '.') {
							throw new ParseException("Consecutive periods are not permitted", prevCharIndex);
						}
						// Count label
						IDNLevelCountTemp++;
					} else if (!startLiteral) {
						throw new ParseException("A domain-literal cannot be combined with additional data", i);
					}
					continue;
				case '[':
					if (skippedWhitespace != i) {
						throw new ParseException("A domain-literal cannot be combined with a domain", i);
					}
					if (startLiteral) {
						throw new ParseException("Cannot nest domain-literals", i);
					}
					if (literal) {
						throw new ParseException("Only one domain-literal is allowed", i);
					}
					startLiteral = true;
					literal = true;
					startLiteralIndex = i + 1;
					continue;
				case ']':
					if (!literal) {
						throw new ParseException("Cannot close unopened domain-literal", i);
					}
					// Verify contents of literal
					if (!StringParser.isIPAddress(text.substring(startLiteralIndex, i))) {
						throw new ParseException("Invalid IP address in domain-literal", startLiteralIndex);
					}
					startLiteral = false;
					continue;
				case '\\':
					if (!(startLiteral || level > 0)) {
						throw new ParseException("Quoted-pair not permitted here", i);
					}
					if (++i == len) {
						throw new ParseException("Literal character missing from quoted-pair", --i);
					}
					// Get enclosed character
					currChar = text.charAt(i);
					// Octet is presumed to be UTF-8 or ASCII
					quotedPair = true;
					// Check character from quoted-pair
					if (currChar > 127 || currChar < 0) {
						// 8-bit character (or otherwise out of UTF-8/ASCII range)
						throw new ParseException("8-bit character encountered", i);
					}
					// End-of-line characters in a quoted-pair are flagged
					if (currChar == 0 || currChar == '\n' || currChar == '\r') {
						periodPresent = true;
					}
					continue;
				// Handle obsolete domain rules
				case '\t':
				case ' ':
					skippedWhitespace++;
					continue;
				case '\r':
					if ((i + 1) == len) {
						throw new ParseException("Incomplete CRLF WSP sequence", i);
					}
					if (text.charAt(++i) != '\n') {
						throw new ParseException("Invalid character (expecting LF)", i);
					}
					if ((i + 1) == len) {
						throw new ParseException("Incomplete CRLF WSP sequence", i);
					}
					if (WSP.indexOf(text.charAt(++i)) == -1) {
						throw new ParseException("Invalid character (expecting WSP)", i);
					}
					skippedWhitespace += 3;
					octetCount += 2; // Count the LF and WSP octets too
					folding = true;
					continue;
				case '\n':
					skippedWhitespace++;
					break;
				default:
			}
			// Validate remaining characters
			if (literal) {
				if (startLiteral) {
					if (DTEXT.indexOf(currChar) == -1) {
						throw new ParseException("Invalid character in domain-literal", i);
					}
				} else if (FWS.indexOf(currChar) == -1) {
					throw new ParseException("A domain-literal cannot be combined with a domain", i);
				}
			} else if (ATEXT.indexOf(currChar) == -1) {
				throw new ParseException("Invalid character", i);
			}
		}

		// Check if domain is too short or too long (otherwise, remaining checks will fail)
		if (octetCount == 0) {
			// Zero length
			throw new ParseException("Domain too short", 0);
		}
		if (octetCount > 255) {
			// Domain cannot exceed 255 characters
			throw new ParseException("Domain too long", i);
		}
		if (skippedWhitespace == len) {
			// Domain cannot be only whitespace
			throw new ParseException("Domain not specified", 0);
		}

		// Verify closure of all blocks
		if (startLiteral) {
			throw new ParseException("Unclosed domain-literal", i);
		}
		if (level > 0) {
			throw new ParseException("Unclosed comment", i);
		}

		if (lastChar == '.') {
			// Last character before end of domain cannot be a period
			throw new ParseException("Period cannot be last", --i);
		}

		if (literal) {
			IDNLevelCountTemp = -1; // Set count as invalid
		}

		// Put flags together
		IDNFlags = (literal ? 0x00000001 : 0) + (quotedPair ? 0x00000002 : 0) + (periodPresent ? 0x00000004 : 0)
				+ (commentPresent ? 0x00000008 : 0) + (nestedComment ? 0x00000010 : 0) + (folding ? 0x00000020 : 0)
				+ (IDNLevelCountTemp > 0 ? 0x00000040 : 0);
		return IDNFlags;
	}

	public boolean isValid() {
		return valid;
	}

	public String getErrorMessage() {
		return error;
	}

	// Group construct
	public String getGN() {
		return GNData;
	}

	public int getGNFlags() {
		return GNFlags;
	}

	public boolean isGNObsolete() {
		return GNObsolete;
	}

	public String setGN(final String group) {
		String oldValue = GNData;
		GNData = group;
		return oldValue;
	}

	public boolean isInGroup() {
		return GNData.length() > 0;
	}

	// Display names and phrases
	public String getDN() {
		return DNData;
	}

	public int getDNFlags() {
		return DNFlags;
	}

	public boolean isDNObsolete() {
		return DNObsolete;
	}

	public String setDN(final String name) throws ParseException {
		DNFlags = checkDN(name);
		String oldValue = DNData;
		DNData = name;
		return oldValue;
	}

	// Local parts
	public String getLP() {
		return LPData;
	}

	public int getLPFlags() {
		return LPFlags;
	}

	public boolean isLPObsolete() {
		return LPObsolete;
	}

	public String setLP(final String parts) throws ParseException {
		checkLP(parts);
		String oldValue = LPData;
		LPData = parts;
		return oldValue;
	}

	// Domains and domain literals
	public boolean isIDL() {
		return IDNData.endsWith("]");
	}

	public String getIDN() {
		return IDNData;
	}

	public int getIDNFlags() {
		return IDNFlags;
	}

	public int getIDNLevelCount() {
		return IDNLevelCount;
	}

	public boolean isIDNObsolete() {
		return IDNObsolete;
	}

	public String setIDN(final String data) throws ParseException {
		checkIDN(data);
		IDNLevelCount = IDNLevelCountTemp; // Set proper label count now
		String oldValue = IDNData;
		IDNData = data;
		return oldValue;
	}

	// General
	public boolean isAngleAddr() {
		return angleAddr;
	}

	public boolean isNullAngleAddr() {
		return nullAngleAddr;
	}

	public boolean isLocalAddress() {
		return localAddress;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public String setAdditionalData(final String data) {
		String oldValue = additionalData;
		additionalData = data;
		return oldValue;
	}

	public boolean getTabConversionMode() {
		return tabConversion;
	}

	public boolean setTabConversionMode(final boolean mode) {
		boolean oldValue = tabConversion;
		tabConversion = mode;
		return oldValue;
	}

	public String[] toArray() {
		return new String[]{GNData, DNData, LPData, IDNData, additionalData};
	}

	/**
	 * Returns string  in addr-spec format
	 * (e.g. LP@IDN)
	 */
	@Override
	public String toString() {
		return LPData + "@" + IDNData;
	}

	/**
	 * Returns string in angle-addr format, using the given defaults
	 * for a missing local-part and domain
	 */
	public String toString(final String... parts) {

		// Too many defaults
		if (parts.length > 2) {
			throw new IllegalArgumentException("Too many arguments");
		}

		// Ensure data isn't empty within parts
		String lp = (LPData.length() == 0 ? (parts.length >= 1 ? parts[0] : "nobody") : LPData);
		String idn = (IDNData.length() == 0 ? (parts.length >= 2 ? parts[1] : "localhost") : IDNData);

		// Return string
		return DNData + "<" + lp + "@" + idn + ">";
	}

	public static void main(final String... args) {

		// Setup
		int mode = -1;
		int flags = 0;
		String modeName = "";

		// Validate arguments
		if (args.length == 1) {
			if (args[0].equals("cfws")) {
				mode = 0;
				modeName = args[0];
			} else if (args[0].equals("display-name")) {
				mode = 1;
				modeName = args[0];
			} else if (args[0].equals("local-part")) {
				mode = 2;
				modeName = args[0];
			} else if (args[0].equals("domain")) {
				mode = 3;
				modeName = args[0];
			} else if (args[0].equals("mailbox")) {
				mode = 4;
				modeName = args[0];
			}
		}

		// Validate arguments
		if (mode == -1) {
			// Command labels
			System.out.println("Usage:  com.fenrelin.util.ElectronicMailAddress [mode]");
			System.out.println("<Modes>");
			System.out.println("  cfws           (Interactive testing of the CFWS rule)");
			System.out.println("  display-name   (Interactive testing of the display-name rule)");
			System.out.println("  local-part     (Interactive testing of the local-part rule)");
			System.out.println("  domain         (Interactive testing of the domain rule)");
			System.out.println("  mailbox        (Interactive testing of the mailbox rule)");
			System.exit(1);
		}

		// Declarations
		ElectronicMailAddress address = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String txt = null;

		// Initialize class as necessary
		if (mode < 4) {
			address = new ElectronicMailAddress();
		}

		// Setup
		System.out.print("Enter " + modeName + ": ");

		// Test mode
		while (true) {
			if (txt != null) {
				System.out.print("\nEnter another " + modeName + ": ");
			}
			try {
				// Read text from System.in
				txt = in.readLine();
			} catch (IOException e) {
				e.printStackTrace();
				System.exit(1);
			}
			if (txt == null || txt.length() == 0) {
				// Exit
				return;
			}
			// Test text data
			try {
				switch (mode) {
					case 0:
						flags = address.checkCFWS(txt);
						break;
					case 1:
						flags = address.checkDN(txt);
						break;
					case 2:
						flags = address.checkLP(txt);
						break;
					case 3:
						flags = address.checkIDN(txt);
						break;
					case 4:
						address = new ElectronicMailAddress(txt);
						System.out.println("Group construct: " + address.getGN());
						System.out.println("          Flags: " + StringParser.minimumLeadingDigits(
								StringParser.parseInt(Integer.toBinaryString(address.getGNFlags()), 0), 32));
						System.out.println("   Display-name: " + address.getDN());
						System.out.println("          Flags: " + StringParser.minimumLeadingDigits(
								StringParser.parseInt(Integer.toBinaryString(address.getDNFlags()), 0), 32));
						System.out.println("     Local-part: " + address.getLP());
						System.out.println("          Flags: " + StringParser.minimumLeadingDigits(
								StringParser.parseInt(Integer.toBinaryString(address.getLPFlags()), 0), 32));
						System.out.println("         Domain: " + address.getIDN());
						System.out.println("          Flags: " + StringParser.minimumLeadingDigits(
								StringParser.parseInt(Integer.toBinaryString(address.getIDNFlags()), 0), 32));
						System.out.println("Additional data: " + address.getAdditionalData());
						continue;
				}
				System.out.println(" Flags: " + StringParser.minimumLeadingDigits(StringParser.parseInt(Integer.toBinaryString(flags), 0), 32));
			} catch (ParseException e) {
				// Print error report
				System.out.println(" Error: " + e.getMessage());
				System.out.println("Offset: " + e.getErrorOffset());
				System.out.println("  Text: " + txt);
				System.out.println("        " + StringParser.x(" ", e.getErrorOffset()) + "^");
			}
		}
	}
}
