/*
 * Reads treecopy.conf against a fixed rule set, then chooses from the command-line switches
 * between daemon mode and a single named foreground job. For every Schedule entry of every Copy
 * block, it queues one ScheduledTask into a shared DelayQueue. In daemon mode the main thread
 * loops forever, taking due tasks and handing each the queue through commence. In foreground mode
 * it discards queued tasks until the head has the requested title, then runs that task once. main
 * must set ROOT_CONF before the constructor runs, because the constructor reads it.
 */
import com.fenrelin.util.conf.ConfigurationDirective;
import com.fenrelin.util.conf.ConfigurationResource;
import com.fenrelin.util.conf.ContainerRoot;
import com.fenrelin.util.conf.Rule;

import java.io.IOException;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.DelayQueue;
import java.util.regex.Pattern;

public class TreeCopy {

    /**
     * Version string.
     */
    public final static String VERSION = "1.02";

    /**
     * Printed first by main, before the configuration is read.
     */
    public final static String DESCRIPTION =
        "TreeCopy v" + VERSION + " by Sample Author, in beautiful British Columbia, Canada.\n" +
        "Copyright (C) 2013-2015 Sample Software Ltd.\n" +
        "All rights reserved.  http://software.example/products/treecopy\n";

    /**
     * System clock, in milliseconds, as close to start as possible.
     */
    public final static long JAVASTART = System.currentTimeMillis();

    /**
     * System clock, in nanoseconds, as close to start as possible.
     */
    public final static long NANOSTART = System.nanoTime();

    private final static String CONF_FILENAME = "treecopy.conf";

    /**
     * The constructor reads back each Copy block's directives by these names, so renaming a rule
     * here also requires changing the matching getAtom, getAtoms or getBranches call.
     */
    private final static ConfigurationResource CONF_RESOURCE = new ConfigurationResource(

        new Rule("<Copy>",
            "elements=1",
            "text",
            "regex=[a-zA-Z0-9_\\-]+"),

        new Rule("Source",
            "scope=Copy",
            "elements=1",
            "path"),

        // The first value specified is the filename, while the second value is optional.
        new Rule("SourceCheck",
            "scope=Copy",
            "elements=1..2",
            "filename", "text",
            "regex=[a-zA-Z]+",
            "default=CDEFGHIJKLMNOPQRSTUVWXYZAB"),

        new Rule("BufferSize",
            "scope=Copy",
            "elements=1",
            "number",
            "range=1..1073741824",
            "default=8388608"),

        new Rule("Criteria",
            "scope=Copy",
            "text",
            "equal=include", "equal=exclude",
            "text"),

        new Rule("Target",
            "scope=Copy",
            "elements=1",
            "path"),

        new Rule("TargetCheck",
            "scope=Copy",
            "elements=1..2",
            "filename", "text",
            "regex=[a-zA-Z]+",
            "default=CDEFGHIJKLMNOPQRSTUVWXYZAB"),

        new Rule("TargetCycle",
            "scope=Copy",
            "elements=1",
            "number"),

        new Rule("Schedule",
            "scope=Copy",
            "elements=2",
            "text",
            "number"),

        new Rule("Logs",
            "scope=Copy",
            "elements=1",
            "path", "require=exist"),

        new Rule("<Mail>",
            "elements=1",
            "text",
                "regex=[a-zA-Z0-9_\\-]+"),

        new Rule("From",
            "scope=Mail",
            "elements=1",
            "email"),

        new Rule("To",
            "scope=Mail",
            "elements=1",
            "email"),

        new Rule("Subject",
            "scope=Mail",
            "elements=1",
            "text"),

        new Rule("Host",
            "scope=Mail",
            "elements=1",
            "hostname"),

        new Rule("Port",
            "scope=Mail",
            "elements=1",
            "number", "range=1..65535", "default=25"),

        new Rule("AuthUser",
            "scope=Mail",
            "elements=1",
            "text"),

        new Rule("AuthPass",
            "scope=Mail",
            "elements=1",
            "text")

    );

    // Regular Expression Pattern for recognizing dates with numeric or named month forms.
    private static final Pattern DATE_PATTERN = Pattern.compile(
       "((\\d{1,4}|[a-zA-Z]{3,9})[-/ .](\\d{1,4}|[a-zA-Z]{3,9})[-/ .](\\d{1,4}|[a-zA-Z]{3,9}))" +
       "|" +
       "((\\d{4})(\\d{2}|[a-zA-Z]{3,9})(\\d{2}))");

    /**
     * The months are in calendar order, so month number n sits at index n-1.
     */
    private final static String[] MONTHS = new String[] {
        "Jan",
        "Feb",
        "Mar",
        "Apr",
        "May",
        "Jun",
        "Jul",
        "Aug",
        "Sep",
        "Oct",
        "Nov",
        "Dec"};

    /**
     * DAEMON and FJOB start unset so that the argument loop can detect a repeated switch, or -d
     * and -f used together.
     */
    private boolean
        DAEMON = false;

    private String
        FJOB = null;

    /**
     * A DelayQueue releases a ScheduledTask only after its delay has expired. The queue is static
     * and is also passed to commence, so a task can be given the queue it came from.
     */
    public static final DelayQueue<ScheduledTask> SCHEDULE =
        new DelayQueue<>();

    /**
     * Assigned by main before the constructor runs, because the constructor reads every Copy
     * branch from it.
     */
    public static ContainerRoot ROOT_CONF;

    public static void main(String... Args) {

        System.out.println(DESCRIPTION);

        // Convert the configuration file into a tree of scoped objects:
        try {
            TreeCopy.ROOT_CONF = TreeCopy.CONF_RESOURCE.processStream(CONF_FILENAME);
        } catch (IOException E) {
            System.err.println("TreeCopy:  Error reading configuration file.\n" + E);
            System.exit(1);
            throw new RuntimeException();
        } catch (ParseException E) {
            System.err.println("TreeCopy:  Error parsing configuration file.\n" + E);
            System.exit(1);
            throw new RuntimeException();
        }

        new TreeCopy(Args);
    }

    private TreeCopy() {
        throw new RuntimeException();
    }

    private TreeCopy(String... Args) {

        if (Args.length > 0) {

            for (String Arg : Args) {

                // Help exits with status 0 at once, even if other switches came before it.
                if (Arg.equals("-?") || Arg.equals("-h")) {

                    System.out.println("Usage:    TreeCopy [-<sw> [-<sw>...]]");
                    System.out.println(" Note:    Either -d or -f are required");
                    System.out.println();
                    System.out.println("<Switches>");
                    System.out.println("  d: Daemon mode; runs all \"Copy\" operations as per their schedules");
                    System.out.println("  f: Run the specified \"Copy\" operation in the foreground, then exit");
                    System.out.println("  h: This help information (same as -?)");
                    System.exit(0);

                } else if (Arg.startsWith("-d")) {

                    // Any argument beginning with -d matches, and any text after it is ignored.
                    // Arguments that match none of these branches are skipped without a message.
                    if (DAEMON) {
                        System.err.println("TreeCopy:  Daemon mode is already enabled");
                        System.exit(1);
                    }
                    if (FJOB != null) {
                        System.err.println("TreeCopy:  This switch is not compatible with Foreground mode");
                        System.exit(1);
                    }
                    DAEMON = true;

                } else if (Arg.startsWith("-f")) {

                    if (DAEMON) {
                        System.err.println("TreeCopy:  This switch is not compatible with Daemon mode");
                        System.exit(1);
                    }

                    if (FJOB != null) {
                        System.err.println("TreeCopy:  Only one foreground \"Copy\" operation may be specified");
                        System.exit(1);
                    }

                    // The job name is attached to the switch, so "-fNightly" sets FJOB to
                    // "Nightly", while a bare "-f" exits with status 1.
                    if (Arg.length() > 2) {
                        FJOB = Arg.substring(2);
                    } else {
                        System.err.println("TreeCopy:  Name of \"Copy\" operation not specified");
                        System.exit(1);
                    }
                }
            }
        }

        // This check also catches an empty argument list, since neither mode is then set.
        if (!DAEMON && (FJOB == null)) {
            System.err.println("TreeCopy:  Neither the -d or -f switch was specified");
            System.exit(1);
        }

        // Load the schedules of every "Copy" directive into SCHEDULE:
        for (ConfigurationDirective D : ROOT_CONF.getBranches("Copy")) {
            // Atom 0 of a Copy block is its name; a foreground run compares it with FJOB.
            String Title = D.getAtom(0);
            String[] Source_         = D. getAtomsCombined("Source");
            String SourceCheckFile   = D. getAtom        ("SourceCheck",   0);
            String SourceCheckText   = D. getAtom        ("SourceCheck",   1);
            // BufferSize must parse as an int; its rule limits it to 1..1073741824, which fits.
            int BufferSize           = Integer.valueOf(
                                       D. getAtom        ("BufferSize",    0));
            String[][] Criteria      = D. getAtoms       ("Criteria");
            String[] Target_         = D. getAtomsCombined("Target");
            String TargetCheckFile   = D. getAtom        ("TargetCheck",   0);
            String TargetCheckText   = D. getAtom        ("TargetCheck",   1);
            String TargetCycle       = D. getAtom        ("TargetCycle",   0);
            // Each row holds the first two atoms of one Schedule line, and a null row is skipped
            // below. A Copy block with two Schedule lines therefore queues two tasks that share
            // all its other settings.
            String[][] Schedule      = D. getAtoms       ("Schedule", 0, 1);
            String Logs              = D. getAtom        ("Logs",          0);
            ConfigurationDirective[] Mail = D. getBranches    ("Mail");

            for (String[] Schedule_ : Schedule) {
                if (Schedule_ != null) {
                    SCHEDULE.add(
                        new ScheduledTask(
                            Title, Schedule_[0], Schedule_[1],
                            Source_,
                            SourceCheckFile, SourceCheckText,
                            BufferSize,
                            Criteria,
                            Target_,
                            TargetCheckFile, TargetCheckText,
                            TargetCycle,
                            Logs,
                            Mail));
                }
            }
        }

        if (DAEMON) {

            System.out.println("Schedules loaded:  " + SCHEDULE.size());

            if (SCHEDULE.size() == 0) {
                System.err.println("TreeCopy:  No schedules found.  Exiting.");
                return;
            }

            System.out.println("Daemon mode started.");

            while (true) {
                try {
                    // take blocks until the head task's delay has expired. An interruption is
                    // swallowed, and the loop waits again.
                    SCHEDULE.take().commence(SCHEDULE);
                } catch (InterruptedException IIE) {
                }
            }

        } else if (FJOB != null) {

            while (SCHEDULE.size() > 0) {
                // peek returns the head even before its delay expires, so a foreground job runs at
                // once without waiting for its schedule.
                ScheduledTask Task = SCHEDULE.peek();
                if (FJOB.equals(Task.getTitle())) {
                    Task.commence(SCHEDULE);
                    return;
                } else {
                    // Each pass either returns or shrinks the queue, so the loop ends. When one
                    // title has several schedules, the first of them to reach the head is the one
                    // that runs.
                    SCHEDULE.remove(Task);
                }
            }

            // Reached only after the queue has emptied with no match; the constructor then returns
            // without calling System.exit.
            System.err.println("TreeCopy:  Could not find \"Copy\" operation:  " + FJOB);
        }
    }

    /**
     * Returns the difference between two LocalDateTime instances as a String value containing the number
     * of days, hours, minutes, seconds, and milliseconds.
     */
    public static String diffDateTime(LocalDateTime From, LocalDateTime To) {

        long

            Days = ChronoUnit.DAYS.between(From, To);

        String

            DaysText = String.format("%,d", Days);

        // Each unit is the total count in that unit minus the next larger unit's total converted
        // down. For example, from 10:00:00.000 to 12:03:04.500 on the next day gives 1 day,
        // 26-24=2 hours, 1563-1560=3 minutes, 4 seconds and 500 milliseconds.
        long

            Hours = ChronoUnit.HOURS.between(From, To) -
                (ChronoUnit.DAYS.between(From, To) * 24),

            Minutes = ChronoUnit.MINUTES.between(From, To) -
                (ChronoUnit.HOURS.between(From, To) * 60),

            Seconds = ChronoUnit.SECONDS.between(From, To) -
                (ChronoUnit.MINUTES.between(From, To) * 60),

            MilliSeconds = ChronoUnit.MILLIS.between(From, To) -
                (ChronoUnit.SECONDS.between(From, To) * 1000);

        // Zero units are omitted, and plurals are chosen per unit. A span of exactly 2 hours gives
        // "2 hours, ", and two equal instants give an empty string.
        return (Days == 0 ? "" : DaysText + " day" + (Days == 1 ? ", " : "s, ")) +
            (Hours == 0 ? "" : Hours + " hour" + (Hours == 1 ? ", " : "s, ")) +
            (Minutes == 0 ? "" : Minutes + " minute" + (Minutes == 1 ? ", " : "s, ")) +
            (Seconds == 0 ? "" : Seconds + " second" + (Seconds == 1 ? ", " : "s, ")) +
            (MilliSeconds == 0 ? "" : MilliSeconds + " millisecond" + (MilliSeconds == 1 ? "" : "s"));
    }

} // End of class.
