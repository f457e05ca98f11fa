/*
 * Keeps shared counters for copy and pruning work and renders them as a block of report lines.
 * Callers from any thread update the public AtomicLong fields. summary places any caller-supplied
 * header lines first, then ten counter lines in a fixed order, and summaryString joins that array
 * into one newline-terminated string.
 */
import java.util.concurrent.atomic.AtomicLong;

public class Statistics {

    /**
     * Version string.
     */
    public final static String VERSION = "1.03";

    /**
     * System clock, in nanoseconds, as close to start as possible.
     */
    public final static long NANOSTART = System.nanoTime();

    public AtomicLong
        sourcePaths = new AtomicLong(),
        targetPaths = new AtomicLong(),
        sourceFiles = new AtomicLong(),
        targetFiles = new AtomicLong(),
        sourceBytes = new AtomicLong(),
        targetBytes = new AtomicLong(),
        prunedTargets = new AtomicLong(),
        prunedPaths = new AtomicLong(),
        prunedFiles = new AtomicLong(),
        prunedBytes = new AtomicLong(),
        errorsLogged = new AtomicLong();

    /**
     * Pads each count to 32 characters with grouping separators, then adds a label; for example,
     * 1234567 prints as "1,234,567" right-aligned, followed by a space and the label.
     */
    String summaryLine = "%,32d %s";

    public String[] summary(String... Prepend) {

        // The array holds the prepended lines plus exactly ten counter lines, so adding a counter
        // line without raising the 10 overflows the array.
        String[] Summary = new String[Prepend.length + 10];
        int Loop = 0;

        // Loop is declared outside the for so that it continues as the write index for the counter
        // lines after the header lines.
        for (; Loop < Prepend.length; Loop++) {
            Summary[Loop] = Prepend[Loop];
        }

        Summary[Loop++] = String.format(summaryLine, sourcePaths.get(), "Source paths copied");
        Summary[Loop++] = String.format(summaryLine, sourceFiles.get(),"Files copied");
        Summary[Loop++] = String.format(summaryLine, sourceBytes.get(),"Bytes read");
        Summary[Loop++] = String.format(summaryLine, targetPaths.get(),"Target paths created");
        Summary[Loop++] = String.format(summaryLine, targetFiles.get(),"Files created");
        Summary[Loop++] = String.format(summaryLine, targetBytes.get(),"Bytes written");
        Summary[Loop++] = String.format(summaryLine, prunedTargets.get(),"Pruning targets identified");
        Summary[Loop++] = String.format(summaryLine, prunedPaths.get(),"Paths pruned");
        Summary[Loop++] = String.format(summaryLine, prunedFiles.get(),"Files pruned");
        Summary[Loop++] = String.format(summaryLine, prunedBytes.get(),"Bytes pruned");

        return(Summary);
    }

    public String summaryString(String... Prepend) {

        String[] Summary = summary(Prepend);
        String Return = "";

        for (String SummaryString : Summary) {
            // Every line, including the last, ends in a newline, so with no Prepend the result is
            // ten lines.
            Return += SummaryString + "\n";
        }

        return(Return);
    }

} // End of class.
