/*
 * Deletes one old target tree during pruning. visitFile clears the read-only and system DOS flags
 * on each file, then deletes it and counts the file and its bytes. postVisitDirectory does the
 * same for each directory once its contents have been visited, so it is empty by then. A failed
 * delete is logged to the error log and the walk goes on. Runner creates one instance for each old
 * target it walks.
 */
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;

/**
 * The target space manager prunes old target plays within the
 * backup/playback directories.
 */

public class RunnerPruneVisitor extends SimpleFileVisitor<Path> {

    public static final String VERSION = "1.00";
    public static final long   NANOSTART = System.nanoTime();

    private final Runner      runner;
    private final Statistics  stats;

    private RunnerPruneVisitor() {throw new RuntimeException();}

    public RunnerPruneVisitor(final Runner runner, final Statistics stats) {
     this.runner = runner;
     this.stats = stats;
     // Counted when constructed, so a target counts as pruned even if some of its deletes fail.
     this.stats.prunedTargets.incrementAndGet();
    }

    @Override
    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {

        // Rethrowing ends the walk. Runner's catch then logs it and skips any remaining old
        // targets under that target root.
        if (exc != null) throw exc;

        // Clear out the empty directory root
        try {
            DosFileAttributes dosFileAttrs = Files.readAttributes(dir, DosFileAttributes.class);

            // These flags are cleared first so the delete is not refused for them.
            if (dosFileAttrs.isReadOnly()) {Files.setAttribute(dir, "dos:readonly", false);}
            if (dosFileAttrs.isSystem()) {Files.setAttribute(dir, "dos:system", false);}

            Files.delete(dir);
            stats.prunedPaths.incrementAndGet();
        } catch (IOException x) {
            runner.log('E',true,"Prune path: "+x+": "+dir);
        }
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attr) throws IOException {

        try {
            DosFileAttributes dosFileAttrs = Files.readAttributes(file, DosFileAttributes.class);

            if (dosFileAttrs.isReadOnly()) {Files.setAttribute(file, "dos:readonly", false);}
            if (dosFileAttrs.isSystem()) {Files.setAttribute(file, "dos:system", false);}

            // The size is read before the delete, since it cannot be read afterwards.
            long size = Files.size(file);
            Files.delete(file);

            stats.prunedFiles.incrementAndGet();
            stats.prunedBytes.addAndGet(size);
        } catch (IOException x) {
            runner.log('E',true,"Prune file: "+x+": "+file);
        }
        return FileVisitResult.CONTINUE;
    }
}
