import com.fenrelin.util.conf.ConfigurationDirective;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * One scheduled copy job, ordered by its next start time so a DelayQueue releases the earliest
 * first.
 */
public class ScheduledTask implements Delayed {

    public static final String VERSION = "1.00";
    public static final long   NANOSTART = System.nanoTime();


    protected String                        taskTitle;
    protected LocalDateTime                 when = LocalDateTime.now();   // When to start task
    protected boolean[]                     repeat = new boolean[7];      // Only definable for nightly tasks (days defined)
    protected String                        type;                          // Type of task (nightly-only supported)
    protected Path[]                        sources;                      // Source(s)
    protected boolean[]                     sourcesQ;                     // Status of (Q)uestion mark
    protected Path                          sourceCheck = null;           // The source check file (if one)
    protected char[]                        sourceDrives = null;          // The drive letters for searching
    protected int                           bufferSize;                   // The transfer buffer size (bytes)
    protected String[][]                    criteria;                     // The Array={[include],[file definition]} or Array = {[exclude],[file definition]}
    protected Path[]                        targets;                      // Target(s)
    protected boolean[]   targetsQ;           // Storage for (Q)uestion status
    protected Path                          targetCheck = null;           // The target check file (if one)
    protected char[]                        targetDrives = null;          // The drive letters for searching
    /**
     * Parsed unsigned, so a negative or non-numeric value throws while the task is being built.
     */
    protected int                           targetCycle;                  // Max alternate subsets within the targets (0 means no pruning)
    protected String                        logs;                         // Log directory
    protected ConfigurationDirective[]      mail;                         // The mail configutation


    /** No default constructor */
	private ScheduledTask() {
        throw new RuntimeException();
    }

	/**
     * Complete task constructor with all parameters
     *
     * @param taskTitle The actual task title as it appears in the log files and in term messages
     * @param type The type of job (currently ONLY nightly)
     * @param startTime The HHmm[ss] start time of day (daily schedule)
     * @param sourceNames The Path of the original source(s) for transfer
     * @param sourceCheckName The name of an OK file (if defined then defines what can be used as the
     *                        source and indicates a match (e.g. hidden text file)
     * @param sourceDrivesSpec A string containing a list of "potential" drive letters to search. If
     *                         a ? is part of the path in the file 'sources' parameter, detect
     *                         (based on the .ok file)
     * @param bufferSize The size of the transfer buffer
     * @param criteria 2D array: IE/filename: , list
     * @param targetNames The Path of the target(s) for transfer
     * @param targetCheckName The name of an OK file (if defined then defines what can be used as the
     *                        target and indicates a match (e.g. hidden text file)
     * @param targetDrivesSpec A string containing a list of "potential" drive letters to search. If
     *                         a ? is part of the path in the file 'targets' parameter, detect
     *                         (based on the .ok file)
     * @param targetCycleText The actually number of target version permitted at any time
     * @param logs The path the the topmost logs directory
     * @param mail A Directive structure containing all of the keyword/value
     *  pairs to transmit success/failure stats
     */
	public ScheduledTask(String          taskTitle,
                         String          type,
                         String          startTime,
                         String[]        sourceNames,
                         String          sourceCheckName,
                         String          sourceDrivesSpec,
                         int             bufferSize,
                         String[][]      criteria,
                         String[]        targetNames,
                         String          targetCheckName,
                         String          targetDrivesSpec,
                         String          targetCycleText,
                         String          logs,
                         ConfigurationDirective[] mail) {

        this.taskTitle = taskTitle;

        this.type      = type;
        // Only nightly tasks are supported
        if (! this.type.equals("nightly")) {
            throw new IllegalArgumentException("Scheduling type \""+type+"\" is not supported.");
        }

            in_nightly:
            for (int i = 0; i < repeat.length; i++) {
                // Every day is marked, since nightly is the only supported type.
                repeat[i] = true;
            } // lame implementation of repeat (until other tasks types enabled)

            // Next start: today at the start time, or tomorrow if that has already passed
            this.when = LocalTime.parse(startTime,DateTimeFormatter.ofPattern("HHmm[ss]")).atDate(LocalDate.now());
            // A time already past today moves to the same time tomorrow.
            if (this.when.isBefore(LocalDateTime.now())) {this.when = this.when.plusDays(1);}

            //File(s)
            this.sources   = new Path[sourceNames.length];
            this.sourcesQ  = new boolean[sourceNames.length];

            // Generate path for each source
            in_sources: for (int s = 0; s < sourceNames.length; s++) {

                // Prefix allows generation of Path, check for "question" source (? drive)
                if (sourceNames[s].startsWith("?:")) {
                    this.sourcesQ[s] = true; // The prefix is used looking for real drive paths so cost of building temp
                    // Swaps "?" for "C" so a valid Path can be built; the first character is
                    // replaced again at run time.
                    String systemDrive = "C"+sourceNames[s].substring(1);
                    this.sources[s] = Paths.get(systemDrive);
                } else {
                    this.sources[s] = Paths.get(sourceNames[s]);
                }
            }

            // The general check file name and actual drive(s) for answer
            if (sourceCheckName != null) {
                this.sourceCheck = Paths.get(sourceCheckName);
                // Drive letters are used only when a check file name is given; without one an
                // uncertain source has no drives to search.
                if (sourceDrivesSpec != null) {this.sourceDrives  = sourceDrivesSpec.toCharArray();}
            }

            //Buffer size
            this.bufferSize= bufferSize;

            //File criteria
            this.criteria = criteria;

            //Target(s)
            this.targets   = new Path[targetNames.length];
            this.targetsQ  = new boolean[targetNames.length];

            // Generate path for each target
            in_targets: for (int t = 0; t < targetNames.length; t++) {
                // Prefix allows generation of Path, check for "question" target (? drive)
                if (targetNames[t].startsWith("?:")) {
                    this.targetsQ[t] = true; // The prefix is used looking for real drive paths so cost of building temp
                    String systemDrive = "C"+targetNames[t].substring(1);
                    this.targets[t] = Paths.get(systemDrive);
                } else {
                    this.targets[t] = Paths.get(targetNames[t]);
                }
            }

            // The general check file name and actual drive(s) for answer
            if (targetCheckName != null) {
                this.targetCheck = Paths.get(targetCheckName);
                if (targetDrivesSpec != null) {this.targetDrives  = targetDrivesSpec.toCharArray();}
            }

            // Cycle within the target
            this.targetCycle = Integer.parseUnsignedInt(targetCycleText);

            // The logs root
            this.logs = logs;

            //Mail transmission location
            this.mail = mail;
            //Return
            return;

    }

    /**
     * Return a "concatenated" string (summary) of the objects state for log
     * @return a String representation of the primary field states
     */
	@Override
    public String toString(){
        return type + "->" + when;
    }


    /*----- METHODS REQUIRED BY INTERFACE -----*/

    /** Return the relative (delta) delay expressed in the given time units. Must provide method */
    //unit - the time unit of the delay
    //return - the delay; zero or negative values indicate that the delay has already elapsed
    @Override
    public long getDelay(TimeUnit unit) {

        if (unit == null) { throw new NullPointerException("TimeUnit type specified as NULL");}

        switch (unit) {
            // Counts from now, so the value falls as time passes and becomes zero or negative once
            // the start time is reached.
            case NANOSECONDS:   return LocalDateTime.now().until(this.when, ChronoUnit.NANOS);
            case MICROSECONDS:  return LocalDateTime.now().until(this.when, ChronoUnit.MICROS);
            case MILLISECONDS:  return LocalDateTime.now().until(this.when, ChronoUnit.MILLIS);
            case SECONDS:       return LocalDateTime.now().until(this.when, ChronoUnit.SECONDS);
            case MINUTES:       return LocalDateTime.now().until(this.when, ChronoUnit.MINUTES);
            case HOURS:         return LocalDateTime.now().until(this.when, ChronoUnit.HOURS);
            case DAYS:          return LocalDateTime.now().until(this.when, ChronoUnit.DAYS);
        }
        throw new IllegalArgumentException("TimeUnit type specified is not supported");
    }

    /** Compare this event against another Delayed event. Must provide method */
    //delayed - the object to implement the comparison against
    //return - negative, 0 or positive if this expires earlier than, equal to or later than other
    @Override
    public int compareTo(Delayed delayed) {

        if (delayed == this) {
            return 0; // If the Delayed references match then 0 indicates EQUAL (no need to compare and determine remaining delay)
        }

        // Determine and return from comparison (execute SOONEST first)
        ScheduledTask compare = (ScheduledTask)delayed;
        // Comparing the absolute start times gives the same order as comparing the remaining
        // delays.
        return (this.when.compareTo(compare.when));
    }


    public String getTitle() {return this.taskTitle;}

    /** Execute the task (thread) */
    public void commence(DelayQueue<ScheduledTask> Q) {

        Runner runner = new Runner(this);
        Thread thread = new Thread(runner);
        thread.start();

        // Nightly: back into the queue for the same time on the next day
        this.when = this.when.plusDays(1);
        Q.add(this);
    }
}
