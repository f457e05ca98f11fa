package com.fenrelin.util.conf;

import com.fenrelin.util.ConfFile;
import com.fenrelin.util.ReadConfFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;

import static org.junit.jupiter.api.Assertions.*;

class ConfigurationResourceTest {

    @TempDir
    Path dir;

    static ContainerRoot parse(String text, Rule... rules) throws Exception {
        // Tests run from in-memory text through processStream, which returns the root of the
        // parsed tree.
        return new ConfigurationResource(new ByteArrayInputStream(text.getBytes()), rules).processStream();
    }

    /**
     * Only the message prefix is compared, and the full message is shown on failure.
     */
    static void refused(String message, String text, Rule... rules) {
        ParseException e = assertThrows(ParseException.class, () -> parse(text, rules));
        assertTrue(e.getMessage().startsWith(message), e.getMessage());
    }

    /**
     * The first argument names the directive, and angle brackets make it a container. Each type
     * word describes one argument in turn, with regex, range, alias or equal applying to the type
     * before it. "elements" gives the argument count, "scope" limits a directive to the named
     * container, and "default" supplies a value when the directive is absent.
     */
    static Rule[] mailRules() {
        return new Rule[] {
            new Rule("<Mail>", "elements=1", "text"),
            new Rule("Country", "elements=2", "text", "regex=Canada|Iceland", "number", "range=1..5"),
            new Rule("To", "scope=Mail", "elements=1", "email"),
            new Rule("Host", "scope=Mail", "elements=1", "hostname"),
            new Rule("Port", "scope=Mail", "elements=1", "number", "range=1..65535", "default=25")};
    }

    @Test
    void rulesRefuseWhatTheyShouldWithMessageAndLineNumber() {
        // Lines count from 1, and a directive with no rule is refused at its own line.
        refused("Unrecognized directive \"Colour\" on line 2", "Country Canada 1\nColour red\n", mailRules());
        refused("Incorrect number of arguments for directive \"Country\" on line 1", "Country Canada\n", mailRules());
        refused("Value out of range for directive \"Country\" on line 1", "Country Canada 6\n", mailRules());
        refused("Malformed eMail address for directive \"To\" on line 2", "<Mail a>\nTo john@@example.com\n</Mail>\n", mailRules());
        refused("Invalid hostname for directive \"Host\" on line 2", "<Mail a>\nHost bad_host..example\n</Mail>\n", mailRules());
        // A closing tag must match the innermost open container; here "</Post>" tries to close
        // "<Mail>".
        refused("Container \"<Mail>\" can't be terminated by \"</Post>\" on line 2", "<Mail a>\n</Post>\n", new Rule("<Mail>", "text"), new Rule("<Post>", "text"));
        refused("There are no open containers for \"</Mail>\" on line 1", "</Mail>\n", mailRules());
        // "To" is scoped to Mail, so it is refused at top level.
        refused("Incorrect container context for directive \"To\" on line 1", "To john@example.com\n", mailRules());
    }

    @Test
    void aliasesOfALaterArgumentAndEqualValuesBesideANumber() throws Exception {
        // The alias sits on Speed's second, numeric argument, so "fast" there becomes 9.
        // "equal=none" lets the literal "none" stand in for Port's number. Criteria's first text
        // argument must equal "include" or "exclude".
        Rule[] rules = {
            new Rule("Speed", "text", "number", "range=1..10", "alias=fast=9"),
            new Rule("Port", "number", "range=1..65535", "equal=none"),
            new Rule("Criteria", "text", "equal=include", "equal=exclude", "text")};
        ContainerRoot root = parse("Speed car fast\nPort 80\nPort none\nCriteria include *.txt\n", rules);
        assertEquals("9", root.getAtom("Speed", 1));
        // getAtomsCombined joins the arguments of every occurrence, in file order.
        assertArrayEquals(new String[] {"80", "none"}, root.getAtomsCombined("Port"));
        refused("Invalid argument(s) for directive \"Criteria\"", "Criteria keep *.txt\n", rules);
    }

    @Test
    void aStreamWhoseDataArrivesLaterIsReadToItsEnd() throws Exception {
        // The writer waits 200 ms before sending one line and closing, so the parse must wait for
        // the data and the close rather than stop at a stream that is empty for now.
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream in = new PipedInputStream(out);
        new Thread(() -> {
            try {
                Thread.sleep(200);
                out.write("Country Canada 1\n".getBytes());
                out.close();
            } catch (Exception e) { }
        }).start();
        assertArrayEquals(new String[] {"Canada", "1"}, new ConfigurationResource(in, mailRules()).processStream().getAtomsCombined("Country"));
    }

    @Test
    void defaultsIncludesAndLineContinuations() throws Exception {
        ContainerRoot root = parse("<Mail a>\nTo john@example.com\n</Mail>\n<Mail b>\nPort 2525\n</Mail>\n", mailRules());
        // The first Mail sets no Port, so it gets the rule's default of 25; the second keeps its
        // own 2525.
        assertEquals("25", root.getBranches("Mail")[0].getAtom("Port", 0));
        assertEquals("2525", root.getBranches("Mail")[1].getAtom("Port", 0));

        Path inner = Files.writeString(dir.resolve("inner.conf"), "Country Iceland 2\n");
        // The outer file includes the inner file between its own lines, and its last line ends in
        // a backslash, so " 3" continues that Country line. The expected order is Canada 1, then
        // Iceland 2, then Canada 3.
        Path outer = Files.writeString(dir.resolve("outer.conf"), "Country Canada 1\nInclude " + inner + "\nCountry Canada \\\n 3\n");
        ConfigurationResource resource = new ConfigurationResource(outer.toString(), mailRules());
        // mailRules has no Include rule, so this flag is what lets Include be processed.
        resource.setReservedDirectivesFlag(true);
        root = resource.processStream();
        assertArrayEquals(new String[] {"Canada", "1", "Iceland", "2", "Canada", "3"}, root.getAtomsCombined("Country"));

        // The file now includes itself, which must be refused rather than read forever.
        Files.writeString(outer, "Country Canada 1\nInclude " + outer + "\n");
        ConfigurationResource self = new ConfigurationResource(outer.toString(), mailRules());
        self.setReservedDirectivesFlag(true);
        ParseException e = assertThrows(ParseException.class, self::processStream);
        assertTrue(e.getMessage().startsWith("Potential infinite loop error"), e.getMessage());
    }

    @Test
    void lookupsThatTreeCopyUses() throws Exception {
        ContainerRoot root = parse("<Mail first>\nTo a@example.com\n</Mail>\nCountry Canada 1\nCountry Iceland 2\nCountry Canada 3\n<Mail second>\n</Mail>\n", mailRules());
        ConfigurationDirective[] mail = root.getBranches("Mail");
        assertEquals(2, mail.length);
        // Index 0 of a container branch is the container's own argument, the name after "<Mail".
        assertEquals("second", mail[1].getAtom(0));
        assertEquals("a@example.com", mail[0].getAtom("To", 0));
        // An index past the last argument gives null instead of throwing.
        assertNull(mail[0].getAtom("To", 1));
        // Occurrences 0 and 2 are picked. Index 5 does not exist and gives a null row, so the
        // result has one row per requested index.
        String[][] rows = root.getAtoms("Country", 0, 2, 5);
        assertArrayEquals(new String[] {"Canada", "1"}, rows[0]);
        assertArrayEquals(new String[] {"Canada", "3"}, rows[1]);
        assertNull(rows[2]);
        assertEquals(3, root.getAtoms("Country").length);
        // With indexes, only occurrences 1 and 2 are joined.
        assertArrayEquals(new String[] {"Iceland", "2", "Canada", "3"}, root.getAtomsCombined("Country", 1, 2));
    }

    @Test
    void readConfFileAndConfFileReadValuesDefaultsAndRepeats() throws Exception {
        // The "#" line and the blank line are skipped, the value is the rest of the line after the
        // name with inner spaces kept, and Mirror appears twice.
        Path file = Files.writeString(dir.resolve("app.conf"), "# settings\nName backup job\n\nMirror one\nMirror two\n");

        // "Port=25" supplies a default for a name absent from the file, and toArray collects each
        // Mirror line.
        ReadConfFile read = new ReadConfFile(file.toString(), "Name", "Mirror", "Port=25");
        assertEquals("backup job", read.get("Name"));
        assertArrayEquals(new String[] {"one", "two"}, read.toArray("Mirror"));
        assertEquals("25", read.get("Port"));

        // Each array starts with a name followed by default values. Port is absent from the file,
        // so get with index 1 picks its second default, 587.
        ConfFile conf = new ConfFile(file.toString(), new String[] {"Name"}, new String[] {"Mirror", "none"}, new String[] {"Port", "25", "587"});
        assertEquals("backup job", conf.get("Name"));
        assertArrayEquals(new String[] {"one", "two"}, conf.toArray("Mirror"));
        assertEquals("587", conf.get("Port", 1));

        Files.writeString(file, "Name x\nColour red\n");
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new ConfFile(file.toString(), new String[] {"Name"}));
        // An unknown name is refused with the raw line after a colon and two spaces.
        assertTrue(e.getMessage().endsWith(":  Colour red"), e.getMessage());
        assertThrows(IllegalArgumentException.class, () -> new ReadConfFile(file.toString(), "Name"));

        Files.writeString(file, "Name x\nMirror\n");
        e = assertThrows(IllegalArgumentException.class, () -> new ReadConfFile(file.toString(), "Name", "Mirror"));
        // A name with no value is refused, and the message carries its line number.
        assertEquals("Missing value on line 2:  Mirror", e.getMessage());
    }

    @Test
    void requireOptionsOfFilenameAndPathRules() throws Exception {
        Path file = Files.writeString(dir.resolve("present.txt"), "x");
        Path missing = dir.resolve("missing");
        // A filename with require=exist must be an existing file, so a directory or a missing path
        // fails. A path with require=exist must be an existing directory, so a plain file fails.
        // require=!exist refuses anything that already exists.
        Rule[] rules = {
            new Rule("Log", "filename", "require=exist"),
            new Rule("Logs", "path", "require=exist"),
            new Rule("Spool", "path", "require=!exist")};

        ContainerRoot root = parse("Log " + file + "\nLogs " + dir + "\nSpool " + missing + "\n", rules);
        assertEquals(file.toString(), root.getAtom("Log", 0));
        refused("Invalid path and/or filename for directive \"Log\"", "Log " + dir + "\n", rules);
        refused("Invalid path and/or filename for directive \"Log\"", "Log " + missing + "\n", rules);
        refused("Invalid path for directive \"Logs\"", "Logs " + file + "\n", rules);
        refused("Invalid path for directive \"Spool\"", "Spool " + dir + "\n", rules);
    }
}
