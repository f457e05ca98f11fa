/*
 * Exercises the TreeCopy backup program end to end, all inside a JUnit temporary folder. Some
 * tests write a treecopy.conf there and launch TreeCopy in its own JVM, checking its exit code and
 * output. Others build a ScheduledTask directly and drive a Runner or RunnerCopyVisitor in this
 * JVM, then read the Runner's statistics counters. Results are also checked through the copied
 * files and log files. One test checks the report mail captured by an embedded GreenMail SMTP
 * server.
 */
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.fenrelin.util.conf.ConfigurationDirective;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class TreeCopyTest {

    /**
     * JUnit gives each test a fresh folder here. run() makes it the child JVM's working directory,
     * so relative paths in the configuration such as "Source a" or "Logs logs" resolve inside it.
     */
    @TempDir
    Path dir;

    /** Runs TreeCopy in a separate JVM with dir as its working directory; returns exit code and output. */
    String[] run(String... args) throws Exception {
        // Four fixed slots hold the java executable, "-cp", this test's class path and the main
        // class TreeCopy, and the arguments follow them. For example, run("-fNightly") builds a
        // five-element command.
        String[] command = new String[args.length + 4];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "TreeCopy";
        System.arraycopy(args, 0, command, 4, args.length);
        // Merging stderr into stdout lets one readAllBytes collect all messages, whichever stream
        // TreeCopy wrote them to.
        Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        // This reads until the child closes its output, which normally means it has finished.
        // waitFor then only has to confirm the exit, and its 60-second bound is asserted.
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        // The exit code is returned as text in slot 0, so callers compare it with "0" or "1".
        return new String[] {"" + process.exitValue(), output};
    }

    void conf(String text) throws Exception {
        // Files.writeString truncates by default, so each call replaces the whole configuration.
        Files.writeString(dir.resolve("treecopy.conf"), text);
    }

    Path file(String name, String text) throws Exception {
        Path path = dir.resolve(name);
        // Parents are created first, so nested names such as "b/sub/two.txt" work without a
        // separate mkdir.
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text);
    }

    static Path only(Path folder, String glob) throws Exception {
        try (Stream<Path> list = Files.list(folder)) {
            // The glob is matched against the file name alone, not the full path. Only direct
            // children of folder are listed.
            Path[] found = list.filter(p -> p.getFileSystem().getPathMatcher("glob:" + glob).matches(p.getFileName())).toArray(Path[]::new);
            // Exactly one match is required. Callers use this to find a run folder whose name
            // carries a time stamp they cannot predict.
            assertEquals(1, found.length, "one " + glob + " in " + folder);
            return found[0];
        }
    }

    ScheduledTask task(String cycle, String[][] criteria) {
        // The task is named Nightly, with source dir/s, target dir/t, logs dir/logs and block size
        // 4096. Only the cycle and the criteria vary between tests; the null slots and the empty
        // directive array stay the same for every test.
        return new ScheduledTask("Nightly", "nightly", "0200", new String[] {dir.resolve("s").toString()}, null, null,
                4096, criteria, new String[] {dir.resolve("t").toString()}, null, null, cycle,
                dir.resolve("logs").toString(), new ConfigurationDirective[0]);
    }

    @Test
    void foregroundRunCopiesTwoSourcesLogsAndMailsTheReportAuthenticated() throws Exception {
        file("a/one.txt", "first");
        file("b/sub/two.txt", "second!");
        Files.createDirectories(dir.resolve("t"));
        Files.createDirectories(dir.resolve("logs"));
        int port;
        // Binding port 0 lets the system choose a free port. The socket is closed at once so
        // GreenMail can bind that same port.
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        GreenMail mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
        mail.start();
        try {
            // The mail account's login and password must match AuthUser and AuthPass in the
            // configuration for the report to be accepted.
            mail.setUser("backup@localhost", "backup", "secret");
            // The %s after AuthPass is filled by String.format below, so the same configuration
            // runs once with a wrong password and once with the right one.
            String text = "<Copy Nightly>\n Source a\n Source b\n Target t\n TargetCycle 0\n Schedule nightly 0200\n Logs logs\n"
                + " <Mail Report>\n  From treecopy@localhost\n  To backup@localhost\n  Subject Nightly\n  Host localhost\n"
                + "  Port " + port + "\n  AuthUser backup\n  AuthPass %s\n </Mail>\n</Copy>\n";

            // With the wrong password the run must report the failed send, and GreenMail must hold
            // no message.
            conf(String.format(text, "wrong"));
            String[] result = run("-fNightly");
            assertTrue(result[1].contains("Failed to send eMail"), result[1]);
            assertEquals(0, mail.getReceivedMessages().length);

            conf(String.format(text, "secret"));
            result = run("-fNightly");
            assertEquals("0", result[0], result[1]);
            assertTrue(result[1].contains("Sent eMail report(s) to backup@localhost"), result[1]);

            // Both runs leave a run folder in t. The greatest name is taken as the second run's,
            // which holds because names sort by their stamp, as in Nightly.20000103-000000-000.
            Path runFolder = Files.list(dir.resolve("t")).max(Path::compareTo).get();
            // Each Source is copied into a numbered subfolder in the order of the Source lines: a
            // goes to 1 and b goes to 2.
            assertEquals("first", Files.readString(runFolder.resolve("1/one.txt")));
            assertEquals("second!", Files.readString(runFolder.resolve("2/sub/two.txt")));
            String log = Files.readString(dir.resolve("logs").resolve(runFolder.getFileName() + ".log"));
            assertTrue(log.contains("Completed copy operation: Nightly"));
            // The byte count is 12: 5 bytes for "first" plus 7 for "second!".
            assertTrue(log.matches("(?s).* 2 Files copied.* 12 Bytes read.*"), log);

            MimeMessage[] received = mail.getReceivedMessages();
            assertEquals(1, received.length);
            // The subject is the Subject setting followed by " [Finished]".
            assertEquals("Nightly [Finished]", received[0].getSubject());
            MimeMultipart parts = (MimeMultipart) received[0].getContent();
            // The report has two parts: a text body with the final statistics, and the run's log
            // attached under the run folder's name.
            assertEquals(2, parts.getCount());
            assertTrue(((String) parts.getBodyPart(0).getContent()).contains("Final overall statistics for:  " + runFolder.getFileName()));
            assertEquals(runFolder.getFileName() + ".log", parts.getBodyPart(1).getFileName());
        } finally {
            mail.stop();
        }
    }

    @Test
    void targetCyclePrunesTheOldestRunFolders() throws Exception {
        file("s/new.txt", "new");
        // Three earlier Nightly run folders sort oldest first by name. A folder of another job is
        // added to show that it is left alone.
        file("t/Nightly.20000101-000000-000/old.txt", "0");
        file("t/Nightly.20000102-000000-000/old.txt", "1");
        file("t/Nightly.20000103-000000-000/old.txt", "2");
        file("t/Other.20000101-000000-000/keep.txt", "other job");
        Files.createDirectories(dir.resolve("logs"));

        // A cycle of "2" keeps two Nightly folders once the new run is counted. So the two oldest
        // fixtures go, and 20000103 stays beside the new one.
        Runner runner = new Runner(task("2", new String[0][]));
        runner.run();

        assertFalse(Files.exists(dir.resolve("t/Nightly.20000101-000000-000")));
        assertFalse(Files.exists(dir.resolve("t/Nightly.20000102-000000-000")));
        assertTrue(Files.exists(dir.resolve("t/Nightly.20000103-000000-000/old.txt")));
        assertTrue(Files.exists(dir.resolve("t/Other.20000101-000000-000/keep.txt")));
        // This glob finds the folder this run created, not the fixtures named with 2000.
        assertEquals("new", Files.readString(only(dir.resolve("t"), "Nightly.2026*").resolve("new.txt")));
        // Two files were pruned, one old.txt from each removed folder.
        assertEquals(2, runner.stats.prunedFiles.get());
    }

    @Test
    void criteriaIncludeAndExcludeDecideWhichFilesAreCopied() throws Exception {
        file("s/a.txt", "a");
        file("s/notes.md", "m");
        file("s/b.log", "b");
        file("s/secret.txt", "s");
        file("s/sub/c.txt", "c");
        Files.createDirectories(dir.resolve("t"));
        Files.createDirectories(dir.resolve("logs"));

        // Trace: a.txt and notes.md match an include. b.log matches none, so it is skipped.
        // secret.txt matches *.txt but also secret*, and the exclude wins. sub/c.txt is taken, so
        // include patterns apply to file names in subfolders as well. That gives three source
        // files.
        Runner runner = new Runner(task("0", new String[][] {{"include", "*.txt", "*.md"}, {"exclude", "secret*"}}));
        runner.run();

        Path run = only(dir.resolve("t"), "Nightly.*");
        assertTrue(Files.exists(run.resolve("a.txt")));
        assertTrue(Files.exists(run.resolve("notes.md")));
        assertTrue(Files.exists(run.resolve("sub/c.txt")));
        assertFalse(Files.exists(run.resolve("b.log")));
        assertFalse(Files.exists(run.resolve("secret.txt")));
        assertEquals(3, runner.stats.sourceFiles.get());
    }

    @Test
    void aTargetThatFailsToOpenOrToWriteIsLoggedAndTheOtherTargetsAreCopied() throws Exception {
        file("s/a.txt", "a");
        file("s/b.txt", "b");
        // A directory named a.txt in t1 makes opening the target file a.txt fail there.
        Files.createDirectories(dir.resolve("t1/a.txt"));
        Files.createDirectories(dir.resolve("t2"));
        // On Linux /dev/full fails every write with "no space left", so b.txt opens on t2 but
        // cannot be written.
        Files.createSymbolicLink(dir.resolve("t2/b.txt"), Path.of("/dev/full"));
        Files.createDirectories(dir.resolve("logs"));

        Runner runner = new Runner(task("0", new String[0][]));
        // The visitor is driven directly with the source root, a null in its fifth slot, block
        // size 4096 and both targets. No run folder is made, so the files land in t1 and t2
        // themselves.
        Files.walkFileTree(dir.resolve("s"), new RunnerCopyVisitor(runner, runner.stats, dir.resolve("s"), null, 4096,
                dir.resolve("t1"), dir.resolve("t2")));

        // a.txt still reaches t2, and b.txt still reaches t1, even though the other target failed
        // for each file.
        assertEquals("a", Files.readString(dir.resolve("t2/a.txt")));
        assertEquals("b", Files.readString(dir.resolve("t1/b.txt")));
        // Both target roots already hold entries, then a.txt fails to open on t1 and b.txt to write on t2
        assertEquals(4, runner.stats.errorsLogged.get());
    }

    @Test
    void aRunWithoutItsLogFolderStillCopiesAndTheErrorLogHeaderIsNoError() throws Exception {
        file("s/a.txt", "a");
        Files.createDirectories(dir.resolve("t"));
        // The logs folder does not exist yet, and the copy must still happen.
        new Runner(task("0", new String[0][])).run();
        assertEquals("a", Files.readString(only(dir.resolve("t"), "Nightly.*").resolve("a.txt")));

        // Logs now exists but the source is gone. Only the two copy errors may be counted, not the
        // writing of the log's header.
        Files.createDirectories(dir.resolve("logs"));
        Files.delete(dir.resolve("s/a.txt"));
        Files.delete(dir.resolve("s"));
        Runner runner = new Runner(task("0", new String[0][]));
        runner.run();
        // Could not locate source directory, and no sources to copy from
        assertEquals(2, runner.stats.errorsLogged.get());
    }

    @Test
    void commenceRequeuesTheTaskForTheNextDayAndEveryCopyContainerIsLoaded() throws Exception {
        Files.createDirectories(dir.resolve("s"));
        Files.createDirectories(dir.resolve("t"));
        Files.createDirectories(dir.resolve("logs"));
        ScheduledTask nightly = task("0", new String[0][]);
        // The first due time is fixed when the ScheduledTask is built.
        LocalDateTime first = nightly.when;
        DelayQueue<ScheduledTask> queue = new DelayQueue<>();
        // commence puts the task back on the queue and moves its time on by exactly one day.
        nightly.commence(queue);
        assertSame(nightly, queue.peek());
        assertEquals(first.plusDays(1), nightly.when);

        // Two Copy containers are defined; -fWeekly must run only the one with that name.
        conf("<Copy Nightly>\n Source s\n Target t\n TargetCycle 0\n Schedule nightly 0200\n Logs logs\n</Copy>\n"
            + "<Copy Weekly>\n Source s\n Target t\n TargetCycle 0\n Schedule nightly 0300\n Logs logs\n</Copy>\n");
        String[] result = run("-fWeekly");
        assertEquals("0", result[0], result[1]);
        assertTrue(result[1].contains("Starting: Weekly."), result[1]);

        // With -d, TreeCopy runs as a daemon and does not exit, so its output is read only up to
        // the schedule count and the process is then killed.
        Process daemon = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "TreeCopy", "-d").directory(dir.toFile()).redirectErrorStream(true).start();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(daemon.getInputStream()))) {
            String line;
            // The loop has an empty body and only skips lines. If output ends first, line is null
            // and the next assertion fails.
            while ((line = out.readLine()) != null && !line.startsWith("Schedules loaded:")) { }
            assertEquals("Schedules loaded:  2", line);
        } finally {
            daemon.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void errorPathsAUserMeets() throws Exception {
        Files.createDirectories(dir.resolve("s"));
        // Source, Target and Logs all point at the one existing folder, so only the command-line
        // arguments can cause the errors checked here.
        conf("<Copy Nightly>\n Source s\n Target s\n TargetCycle 0\n Schedule nightly 0200\n Logs s\n</Copy>\n");

        String[] result = run();
        assertEquals("1", result[0]);
        assertTrue(result[1].contains("Neither the -d or -f switch was specified"), result[1]);

        // "-f" with nothing after it gives an empty operation name.
        result = run("-f");
        assertEquals("1", result[0]);
        assertTrue(result[1].contains("Name of \"Copy\" operation not specified"), result[1]);

        // An unknown name is reported; the exit code is not checked in this case.
        result = run("-fMissing");
        assertTrue(result[1].contains("Could not find \"Copy\" operation:  Missing"), result[1]);

        // This configuration has no Target or Schedule line, and Logs names a folder that does not
        // exist. The parse error must mention Logs.
        conf("<Copy Nightly>\n Source s\n TargetCycle 0\n Logs no" + File.separator + "such\n</Copy>\n");
        result = run("-fNightly");
        assertEquals("1", result[0]);
        assertTrue(result[1].contains("Error parsing configuration file"), result[1]);
        assertTrue(result[1].contains("Logs"), result[1]);
    }
}
