/*
 * Exercises the static helpers of StringParser. These cover IPv4, IPv6, CIDR and bracketed
 * domain-literal checks and their refine forms, option lists turned into bit fields over long or
 * BigInteger, and boolean and int parsing with defaults and aliases. They also cover quote-aware
 * tokenising, key=value lookup, SASL exchange maps, zero padding and RNAME-to-address conversion.
 * Each test stands alone and shares no state.
 */
package com.fenrelin.util;

import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.text.ParseException;

import static org.junit.jupiter.api.Assertions.*;

class StringParserTest {

    @Test
    void cidrV6MaskUpTo128() {
        assertTrue(StringParser.isCIDRv6Notation("::1/128"));
        assertTrue(StringParser.isCIDRNotation("2001:db8::/0"));
        // The IPv6 prefix limit is 128, against 32 for IPv4 below, so /129 must fail here while /0
        // is still allowed.
        assertFalse(StringParser.isCIDRv6Notation("::1/129"));
        assertTrue(StringParser.isCIDRNotation("192.0.2.0/24"));
        assertFalse(StringParser.isCIDRv4Notation("192.0.2.0/33"));
    }

    @Test
    void trailingSingleColonIsRefused() {
        // A single colon after the last group leaves an empty group, unlike a trailing "::", which
        // compresses zero groups. The refine form throws on that input instead of returning it.
        assertFalse(StringParser.isIPv6Address("1::2:"));
        assertTrue(StringParser.isIPv6Address("1::"));
        assertThrows(IllegalArgumentException.class, () -> StringParser.refineIPv6Address("1::2:"));
    }

    @Test
    void fiveDigitGroupIsRefused() {
        // A group holds at most four hex digits and leading zeros count toward that limit, so
        // "00001" fails in any position while "0001" passes.
        assertFalse(StringParser.isIPv6Address("1:2:3:4:5:6:7:00001"));
        assertFalse(StringParser.isIPv6Address("00001:2:3:4:5:6:7:8"));
        assertTrue(StringParser.isIPv6Address("1:2:3:4:5:6:7:0001"));
    }

    @Test
    void doubleColonStandingForOneGroupIsExpanded() {
        // Here "::" stands for only one zero group, and refine still writes it as an explicit 0:
        // 1:2:3:4:5:6, then 0, then 8 gives eight groups.
        assertEquals("1:2:3:4:5:6:0:8", StringParser.refineIPv6Address("1:2:3:4:5:6::8"));
        // refineIPAddress also accepts IPv6 input and expands the leading "::" into two zero
        // groups.
        assertEquals("0:0:2:3:4:5:6:7", StringParser.refineIPAddress("::2:3:4:5:6:7"));
        // The bracketed variant keeps the square brackets around the expanded address.
        assertEquals("[1:2:3:4:5:6:0:8]", StringParser.refineDomainLiteral6("[1:2:3:4:5:6::8]"));
    }

    @Test
    void bareNameOfAValueOption() throws ParseException {
        // "Name=*" marks an option that may take a value and "File=+" one that must take a value.
        // A bare "name" yields "Name=" with an empty value, spelled as in the definition. A bare
        // "file" throws.
        Object[] result = StringParser.options(0L, new String[] {"name"}, "Debug=1", "Name=*", "File=+");
        assertArrayEquals(new String[] {"Name="}, (String[]) result[1]);
        ParseException e = assertThrows(ParseException.class, () -> StringParser.options(0L, new String[] {"file"}, "Debug=1", "Name=*", "File=+"));
        assertEquals("A value must be supplied", e.getMessage());

        // The BigInteger overload is expected to treat value options exactly like the long
        // overload.
        result = StringParser.options(BigInteger.ZERO, new String[] {"name"}, "Debug=1", "Name=*", "File=+");
        assertArrayEquals(new String[] {"Name="}, (String[]) result[1]);
        e = assertThrows(ParseException.class, () -> StringParser.options(BigInteger.ZERO, new String[] {"file"}, "Debug=1", "Name=*", "File=+"));
        assertEquals("A value must be supplied", e.getMessage());
    }

    @Test
    void minimumTrailingDigitsMirrorsLeadingDigits() {
        // Zeros are added on the right up to five digits: 42 gives 42000. The minus sign is not
        // counted, so -42 gives -42000, mirroring 42 padded on the left to 00042.
        assertEquals("42000", StringParser.minimumTrailingDigits(42, 5));
        assertEquals("-42000", StringParser.minimumTrailingDigits(-42, 5));
        assertEquals("00042", StringParser.minimumLeadingDigits(42, 5));
    }

    @Test
    void parseBooleanFallsBackToTheDefault() {
        // A word that is not a boolean returns the default. Recognised words match without regard
        // to case, as "FALSE" and "True" show.
        assertTrue(StringParser.parseBoolean("maybe", true));
        assertFalse(StringParser.parseBoolean("FALSE", true));
        assertTrue(StringParser.parseBoolean("True", false));
        // transmuteBoolean looks up "debug" among the key=value arguments and falls back to the
        // default when the value is not a boolean.
        assertTrue(StringParser.transmuteBoolean("debug", true, "debug=maybe"));
        assertFalse(StringParser.transmuteBoolean("debug", true, "debug=false"));
    }

    @Test
    void atomizeWithQuotesAndEscapes() {
        // Runs of spaces split only once, double quotes group words and are dropped, and a
        // backslash before a quote gives a literal quote. A backslash before any other character
        // is kept as it is, so a\b stays intact.
        assertArrayEquals(new String[] {"one", "two words", "say\"hi\"", "a\\b"}, StringParser.atomize("one  \"two words\" say\\\"hi\\\" a\\b"));
        // Empty input gives an empty array, not one empty token.
        assertEquals(0, StringParser.atomize("").length);
    }

    @Test
    void splitPairsFindsEachKey() {
        // One value is returned per requested key, in request order. "ab=2" matches neither "a"
        // nor "b" because whole keys are compared, the absent "b" gives null, and the quoted value
        // keeps its space without the quotes.
        assertArrayEquals(new String[] {"1", null, "x y"}, StringParser.splitPairs("ab=2 a=1 c=\"x y\"", "a", "b", "c"));
    }

    @Test
    void addressChecksAndRefine() {
        assertTrue(StringParser.isIPv4Address("192.0.2.1"));
        assertFalse(StringParser.isIPv4Address("192.0.2.256"));
        // Leading zeros are stripped per octet: 010 becomes 10, and 000 becomes 0.
        assertEquals("10.0.0.1", StringParser.refineIPAddress("010.000.000.001"));
        assertTrue(StringParser.isIPv6Address("::ffff:192.0.2.1"));
        assertFalse(StringParser.isIPv6Address("1::2::3"));
        // Hex is lowercased, leading zeros are dropped and "::" becomes six zero groups: ab, six
        // zeros and 1 make eight.
        assertEquals("ab:0:0:0:0:0:0:1", StringParser.refineIPv6Address("00AB::1"));
        assertTrue(StringParser.isDomainLiteral("[192.0.2.1]"));
        assertTrue(StringParser.isDomainLiteral("[::1]"));
        assertFalse(StringParser.isDomainLiteral("192.0.2.1"));
        assertEquals("[192.0.2.1]", StringParser.refineDomainLiteral("[192.0.2.1]"));
        // An embedded IPv4 tail becomes two hex groups: 192.0 gives c000, and 2.1 gives 0201,
        // written as 201.
        assertEquals("0:0:0:0:0:ffff:c000:201", StringParser.refineIPv6Address("::ffff:192.0.2.1"));
        assertEquals("[1:2:3:4:5:6:102:304]", StringParser.refineDomainLiteral("[1:2:3:4:5:6:1.2.3.4]"));
    }

    @Test
    void saslExchangeKeepsEmptyValues() throws ParseException {
        // Comma-separated pairs are gathered per key in order. The repeated key "a" keeps both of
        // its values, and empty values stay as "" instead of being dropped.
        assertArrayEquals(new String[] {"", ""}, StringParser.refineSASLExchange("a=,b=1,a=").get("a"));
    }

    @Test
    void parseIntAndTransmuteIntWithAliases() {
        assertEquals(42, StringParser.parseInt("42", -1));
        assertEquals(-1, StringParser.parseInt("forty", -1));
        // Trailing name=value aliases turn a non-numeric input into the alias number. "http" does
        // not match "https=443" because names are compared whole.
        assertEquals(8080, StringParser.parseInt("http", -1, "https=443", "http=8080"));
        // A missing key or a non-numeric value both give the default 7.
        assertEquals(7, StringParser.transmuteInt("port", 7, "host=1"));
        assertEquals(7, StringParser.transmuteInt("port", 7, "port=x"));
        assertEquals(25, StringParser.transmuteInt("port", 7, "port=25"));
    }

    @Test
    void optionsSetAndClearBitFields() throws ParseException {
        // The start value 0b100 has EXEC set. "+read" sets bit 1 and "-exec" clears bit 4, giving
        // 0b001. Definitions may be written in hex, names match regardless of case, and
        // "Mode=fast" comes back under the definition's spelling "MODE".
        Object[] result = StringParser.options(0b100L, new String[] {"+read", "-exec", "Mode=fast"}, "READ=1", "WRITE=0x2", "EXEC=4", "MODE=*");
        assertEquals(0b001L, result[0]);
        assertArrayEquals(new String[] {"MODE=fast"}, (String[]) result[1]);
        // A name with no matching definition is refused.
        assertThrows(ParseException.class, () -> StringParser.options(0L, new String[] {"other"}, "READ=1"));
        // The BigInteger overload reaches past 64 bits, and a bare name sets its bit: 10^20 plus
        // bit 2 gives 10^20+2.
        result = StringParser.options(new BigInteger("100000000000000000000"), new String[] {"write"}, "WRITE=2");
        assertEquals(new BigInteger("100000000000000000002"), result[0]);
    }

    @Test
    void convertFromRNAME() throws ParseException {
        // The first unescaped dot becomes "@", an escaped dot becomes a plain dot and the trailing
        // root dot is removed.
        assertEquals("john.doe@example.com", StringParser.convertFromRNAME("john\\.doe.example.com.", null));
        // A name without a dot takes the second argument as the part after "@".
        assertEquals("hostmaster@ns.example", StringParser.convertFromRNAME("hostmaster", "ns.example"));
        // An escaped dot placed after the first unescaped dot, so in the domain part, is expected
        // to be refused.
        assertThrows(ParseException.class, () -> StringParser.convertFromRNAME("a.b\\.c.d", null));
    }
}
