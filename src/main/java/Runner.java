import java.io.BufferedWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * A Runnable action copy and prune based backup routine
 */
public class Runner implements Runnable {

    public static final String VERSION = "1.01";
    /**
     * Captured once when the class is first loaded, so it marks class initialisation rather than
     * the start of any one run.
     */
    public static final long   NANOSTART = System.nanoTime();

    private final DateTimeFormatter LOGDATEFORMAT  = DateTimeFormatter.ofPattern("uuuu-MM-dd.HH:mm:ss.SSS");
    /**
     * The pattern is fixed-width and ordered from year down to millisecond, so names built from it
     * sort as text in the same order as their times; pruning depends on this.
     */
    private final DateTimeFormatter LOGFILENAMEID  = DateTimeFormatter.ofPattern("uuuuMMdd-HHmmss-SSS");

    private final ScheduledTask sTask;
    private String logFilenameID = null;
    private BufferedWriter logCopiedHandle = null;
    private BufferedWriter logErrorsHandle = null;
    ArrayList<Path> sourcePaths = new ArrayList<>(); // 1 or more source path
    ArrayList<Path> targetPaths = new ArrayList<>(); // 1 or more target path(s)
    Statistics stats  = new Statistics();
    private final HashMap<String, PathMatcher> criteriaMatchers = new HashMap<>(); // compiled once per pattern

    /**
     * Shared by every check-file read, so after each read it holds that read's first line (or
     * null), and callers read it straight after the call.
     */
    private String checkFileLine = null;

    private Runner() {throw new RuntimeException();}

    public Runner(ScheduledTask sTask){
        this.sTask = sTask;
    }

    /**
     * Read the value in the signature/check file (only read/use first line)
     *
     * @param checkPath The path including check file name
     * @return null or the first line of text in the signature/check file
     */
    public String readCheckFile(Path checkPath) {
        // A missing file and a read error both give null, and leave checkFileLine null.
        checkFileLine = null;
        if (Files.exists(checkPath)) {
            try {
                RandomAccessFile checkFile = new RandomAccessFile(checkPath.toFile(), "r");
                // Only the first line is used; an empty file gives null from readLine.
                checkFileLine = checkFile.readLine();
                checkFile.close();
                System.out.println(checkFileLine);
                return checkFileLine;
            } catch (IOException e) { return null; }
        }
        else {
            return null;
        }
    }

    /**
     * Check all available drives for a signature file and return that path
     * or null if nothing found.  If a signature file is found also read its
     * value.
     *
     * @param path The path whose first character (the drive letter) is replaced by each device
     * @param checkName The signature/check file name
     * @param devices The drive letters to try, in order
     */
    public Path checkFinder(Path path, String checkName, char[] devices) {
        for (char device : devices) {
            // The first character of the configured path is swapped for each drive letter, e.g.
            // device 'E' and path C:\backup give E:\backup.
            Path checkPath = Paths.get(device + path.toString().substring(1), checkName);
            if (Files.exists(checkPath)) {
                readCheckFile(checkPath);
                // Returns the directory, not the check file; the first drive in the array that
                // holds the check file wins.
                return Paths.get(device + path.toString().substring(1));
            }
        }
        return null;
    }

    /**
     * Apply the task's criteria to a file: it is copied when no exclude pattern matches its name
     * and, where include patterns are given, one of them matches
     *
     * @param file The source file
     * @return true if the file is to be copied
     */
    public boolean selects(Path file) {
        boolean includes = false, included = false;
        for (String[] criterion : sTask.criteria) {
            for (int i = 1; i < criterion.length; i++) {
                boolean match = criteriaMatchers.computeIfAbsent(criterion[i], p -> FileSystems.getDefault().getPathMatcher("glob:" + p)).matches(file.getFileName());
                if (criterion[0].equals("exclude")) {
                    if (match) return false;
                } else {
                    includes = true;
                    included |= match;
                }
            }
        }
        return !includes || included;
    }

    /**
     * Log entry to the target
     *
     * @param location The log target (C)opied or (E)rrors locations
     * @param addDTS Preprend a date time stamp to the line
     * @param logline One or more log lines to be written
     */
    public void log(char location, boolean addDTS, String... logline) {

        // The trailing space is always added, so lines without a stamp still start with one space.
        String dts = (addDTS ? LocalDateTime.now().format(LOGDATEFORMAT) : "")+" ";

        switch (location) {
            case 'C':
                if (logCopiedHandle == null) {
                    try {
                        // The file is opened on first use, so a run that logs no errors never
                        // creates a .err file.
                        logCopiedHandle = Files.newBufferedWriter(Paths.get(sTask.logs, logFilenameID + ".log"), StandardOpenOption.APPEND, StandardOpenOption.CREATE);

                        // Add in header
                        log('C',true,"***** TreeCopy v" + TreeCopy.VERSION + " transfer log ("+logFilenameID + ".log) *****");

                    } catch (IOException ex) {
                        // If opening fails the handle stays null, and the lines below are not
                        // written.
                        System.err.println(ex);
                    }
                }

                break;
            case 'E':
                if (logErrorsHandle == null) {
                    try {
                        logErrorsHandle = Files.newBufferedWriter(Paths.get(sTask.logs, logFilenameID + ".err"), StandardOpenOption.APPEND, StandardOpenOption.CREATE);

                        // Add in header
                        log('E',true,"***** TreeCopy v" + TreeCopy.VERSION + " error log ("+logFilenameID + ".err) *****");
                        stats.errorsLogged.decrementAndGet(); // The header is no error

                    } catch (IOException ex) {
                        System.err.println(ex);
                    }
                }

                break;
        }

        try {
            switch (location) {
                case 'C':
                    for (String ln : logline) {
                        if (ln != null && logCopiedHandle != null) {
                            logCopiedHandle.write(dts + ln);
                            logCopiedHandle.newLine();
                            // Later lines of one call are padded with spaces to the stamp's width
                            // so they line up under the first line.
                            dts = dts.replaceAll(".", " ");
                        }
                    }
                    break;
                case 'E':
                    for (String ln : logline) {
                        if (ln != null) {
                            if (logErrorsHandle != null) {
                                logErrorsHandle.write(dts + ln);
                                logErrorsHandle.newLine();
                            }
                            dts = dts.replaceAll(".", " ");
                            // Counted per line, so a single call with several lines raises
                            // the error count by more than one.
                            stats.errorsLogged.incrementAndGet();
                        }
                    }
                    break;
            }
        } catch (IOException ex) {
            System.err.println(ex);
        }
    }

    /**
     * Run task thread - main body
     * <p>
     */
    @Override
    public void run() {


        // Log initialization
        LocalDateTime startDTS = LocalDateTime.now();
        // Also becomes the name of this run's target directory, so the prune step can compare it
        // directly with existing target names.
        logFilenameID = sTask.taskTitle + "." + startDTS.format(LOGFILENAMEID);

        // Log task header and initial sources/targets
        log('C',true,"Commenced copy operation: " + sTask.taskTitle);
        System.out.println("Starting: "+ logFilenameID);

        // Check source paths and if a check file exists, read it and log its value
        // uncertain source.targets are indicated with String prefix "?:" use first drive available with check
        for (int t = 0; t < sTask.sources.length; t++) {
            Path theSource = sTask.sources[t];
            // The stored path has 'C' as its first character, and checkFinder replaces it with
            // each candidate drive letter.
            if (sTask.sourcesQ[t]) {
                // This is an uncertain source see: (sTask.sources[s].toString().substring(0,2).equals("?:"))

                Path uncertainSource = checkFinder(theSource, sTask.sourceCheck.toString(), sTask.sourceDrives);

                if (uncertainSource != null) {
                    log('C',true,"Source directory: "+uncertainSource);
                    sourcePaths.add(uncertainSource); // A legitimate source directory

                    // checkFileLine is null if this check file's read failed.
                    if (checkFileLine != null) {
                        log('C',true,"Source identifier: "+checkFileLine);
                    }

                } else {
                    // Drops the leading "C:" of the stored path and puts back the "?:" form seen
                    // in the configuration.
                    log('E', true, "Could not locate source directory ?:" + sTask.sources[t].toString().substring(2));
                }

            } else {
                // This is not an uncertain source, just test if there is a such a directory

                if (Files.isDirectory(theSource)) {

                    log('C',true,"Source directory: "+theSource);
                    sourcePaths.add(theSource); // A legitimate source directory

                    if (sTask.sourceCheck != null) {
                        // Check file is optional for a fixed source; its value is logged only when
                        // a first line was read.
                        if (readCheckFile(Paths.get(theSource.toString(), sTask.sourceCheck.toString())) != null)  {
                            log('C', true, "Source identifier: " + checkFileLine);
                        }
                    }

                } else {
                    log('E',true,"Could not locate source directory "+theSource);

                }
            }
        }

        // Check target paths, if target "check" file is found match indicates the correct target drive
        // uncertain source.targets are indicated with String prefix "?:" use first drive available with check
        for (int t = 0; t < sTask.targets.length; t++) {

            Path theTarget = sTask.targets[t];

            if (sTask.targetsQ[t]) {
                // This is an uncertain target see: ((sTask.targets[t].toString().substring(0,2).equals("?:")))

                Path uncertainTarget = checkFinder(theTarget, sTask.targetCheck.toString(), sTask.targetDrives);

                if (uncertainTarget != null) {
                    log('C',true,"Target directory: "+uncertainTarget);
                    targetPaths.add(uncertainTarget); // A legitimate target directory

                    if (checkFileLine != null) {
                        log('C',true,"Target identifier: "+checkFileLine);
                    }

                } else {
                    log('E',true,"Could not find target directory ?:"+sTask.targets[t].toString().substring(2));
                }
            } else {
                // This is not an uncertain target, just test if there is a such a directory

                if (Files.isDirectory(theTarget)) {
                    log('C',true,"Target directory: "+theTarget);
                    targetPaths.add(theTarget); // A legitimate target directory

                    if (sTask.targetCheck != null) {
                        if (readCheckFile(Paths.get(theTarget.toString(), sTask.targetCheck.toString())) != null) {
                            log('C', true, "Target identifier: " + checkFileLine);
                        }
                    }
                } else {
                    log('E', true, "Could not find target directory " + theTarget);
                }
            }
        }

        /*
         * Prune old targets if they exist
         *
         * Target playback directories are detected by names starting with the task title
         * followed by a dot.  These can be sorted using compareTo for a simple yet effective
         * ranking.  Thus pruning is sorted and then old targets can be deleted.
         *
         * Keep:  1) All targets not older than the current one
         *        2) The newest sTask.targetCycle-1 older targets
         * Delete: All remaining OLD targets
         */
        if (sTask.targetCycle > 0) {

            // Runs before copying, so the run directory being created now is never among the
            // candidates.
            for (Path theTarget: targetPaths) {

                // Gather up all "old" targets within THIS target for deletion
                TreeSet<Path>  cycleTargets = new TreeSet<>();
                DirectoryStream<Path> pruneDS;

                try {
                    pruneDS = Files.newDirectoryStream(theTarget, sTask.taskTitle+".*");
                    for (Path backupTarget : pruneDS) {
                        // Text comparison works because run directory names share the title prefix
                        // and a fixed-width timestamp; a name equal to or later than the current
                        // run is kept and reported.
                        if (backupTarget.getFileName().toString().compareTo((logFilenameID)) < 0) {
                            cycleTargets.add(backupTarget);
                        } else {
                            log('E',true,"Prune skipped (future target encountered): "+backupTarget);
                        }
                    }
                    pruneDS.close();

                    // Truncate set as appropriate
                    if (sTask.targetCycle > 0 && cycleTargets.size() > sTask.targetCycle-1) {

                        // Remove the newest targetCycle-1 targets from the set (so they are kept),
                        // the other targets are left and can be deleted
                        for (int i = 1; i < sTask.targetCycle; i++) {
                            // TreeSet sorts by path, so last() is the newest old run.
                            cycleTargets.remove(cycleTargets.last());
                        }

                        // For each of the remaining OLD targets for this source delete completely
                        for (Path t: cycleTargets) {
                            log('C',true, "Prune previous target: "+t);
                            Files.walkFileTree(t,EnumSet.of(FileVisitOption.FOLLOW_LINKS),Integer.MAX_VALUE, new RunnerPruneVisitor(this, stats));
                        }
                    }
                } catch (IOException ex) {
                    log('E',true,""+ex);
                }
            }
        }

        // Playback sources to targets (as defined by criteria)
        if (sourcePaths.size() > 0) {
            if (targetPaths.size() > 0) {

                // Flag augment target names with set number
                boolean setNumbering = (sourcePaths.size() > 1);


                // For EACH of the targets
                for (int i = 0; i < targetPaths.size(); i++) {

                    Path newTarget = targetPaths.get(i).resolve(logFilenameID);

                    // Replaced in place, so from here on targetPaths holds the run directories,
                    // not the roots.
                    targetPaths.set(i, newTarget);
                }

                for (int i = 0; i < sourcePaths.size(); i++) {

                    Path source = sourcePaths.get(i);

                    try {
                        Files.walkFileTree(source,EnumSet.of(FileVisitOption.FOLLOW_LINKS), Integer.MAX_VALUE,
                                new RunnerCopyVisitor(this,
                                        stats,
                                        source,
                                        setNumbering ? ""+(i+1) : null,
                                        sTask.bufferSize,
                                        targetPaths.toArray(new Path[ targetPaths.size()])));
                    } catch (IOException x) {
                        log('E',true, ""+x);
                    }
                }

            } else {
                log('E',true, "No targets to copy to, operation terminated");
            }
        } else {
            log('E',true, "No sources to copy from, operation terminated");
        }

        // Log duration, summarized statistics and close log(s)
        String durationDTS = TreeCopy.diffDateTime(startDTS, LocalDateTime.now());

        log('C', true, "Completed copy operation: " + sTask.taskTitle,
                            "Duration: "+durationDTS);

        log('C',true,stats.summary("Final overall statistics"));

        // Closing flushes the buffered writers; it must happen before the logs are attached to the
        // mail.
        try { if (logCopiedHandle != null) {logCopiedHandle.close(); } } catch (IOException ex) { }
        try { if (logErrorsHandle != null) {logErrorsHandle.close(); } } catch (IOException ex) { }

        System.out.println("Finished: "+ logFilenameID);
        System.out.println("Total duration: "+ durationDTS);

        TransmitMail txMail = new TransmitMail(sTask.mail);

        // Notification (Log and if error Errors)
        if (stats.errorsLogged.get() == 0) {
            // The .err file is attached only when errors were counted, since it is created only
            // when an error is logged.
            txMail.sendMail(stats.summaryString("Final overall statistics for:  "+logFilenameID),
                            Paths.get(sTask.logs, logFilenameID + ".log"),
                            null);
        } else {
            txMail.sendMail(stats.summaryString("Number of errors:  "+stats.errorsLogged.get()+" (see attached error log)\n\nFinal overall statistics for:  "+logFilenameID),
                            Paths.get(sTask.logs, logFilenameID + ".log"),
                            Paths.get(sTask.logs, logFilenameID + ".err"));
        }
    }
}
