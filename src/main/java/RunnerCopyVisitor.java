import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.FileSystemException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.DosFileAttributes;
import java.nio.file.attribute.FileTime;

/**
 * Copies one source tree into every target at once, reading each file only once and writing it to
 * all outputs.
 */
public class RunnerCopyVisitor extends SimpleFileVisitor<Path> {

    public static final String VERSION = "1.02";
    public static final long   NANOSTART = System.nanoTime();

    private final Runner               runner;
    private final Statistics          stats;
    private final Path                source; // Root of copy
    private final String             sNum; // If non null append to target playback
    private final int                bufferSize;
    private final Path[] targets; // Root targets of copy (number significant)


    private RunnerCopyVisitor() {throw new RuntimeException();}

    public RunnerCopyVisitor(final Runner runner,
                             final Statistics stats,
                             final Path source,
                             final String sNum, // If non null append to target playback
                             final int bufferSize,
                             final Path... targets) {

     this.runner     = runner;
     this.stats      = stats;
     this.source     = source;
     this.sNum       = sNum;
     this.bufferSize = bufferSize;
     this.targets    = targets;

     // If this receives a set number, set the targets to reflect
     if (this.sNum != null) {
         for (int i = 0; i < this.targets.length; i++) {
             // Changes the array given by the caller, adding the set number under each run
             // directory.
             this.targets[i] = this.targets[i].resolve(this.sNum);

             try {
                Files.createDirectories(this.targets[i]);
             } catch (IOException ex) {
                 runner.log('E',true,ex+": "+this.targets[i]);
             }
         }
     }
    }

    @Override
    public FileVisitResult preVisitDirectory(Path sPath, BasicFileAttributes attr) throws IOException {

        // Log the source folder
        runner.log('C',true,(Files.isSymbolicLink(sPath) ? "PathLink " : "Path ")+sPath);
        stats.sourcePaths.incrementAndGet();

        // Before copying files, create the matching directory in each target
        for (Path tPath: targets) {
            // The source's relative position is mirrored under each target; for the root this is
            // the target directory itself.
            tPath = tPath.resolve(source.relativize(sPath));
            try {
                // Copying a directory makes an empty directory with no contents; a target already
                // holding files raises DirectoryNotEmptyException.
                Files.copy(sPath, tPath, StandardCopyOption.REPLACE_EXISTING);
                stats.targetPaths.incrementAndGet();
            } catch (DirectoryNotEmptyException ex) {
                runner.log('E',true,"Directory already exists: "+tPath);
            } catch (FileSystemException ex) {
                runner.log('E',true,""+ex);
            } catch (IOException ex) {
                runner.log('E',true,""+ex);
            }
        }
        return FileVisitResult.CONTINUE;
    }

    /**
     * Transfer timestamps and DOS attributes of the source folder to each target folder
     *
     * @param source
     * @param exc
     * @return
     * @throws IOException
     */
    @Override
    public FileVisitResult postVisitDirectory(Path source, IOException exc) throws IOException {

        // Parameter "source" hides the field; the field is reached through this.source below.
        if (exc != null) throw exc;

        // Transfer timestamps and attribute values from source folder to target folder
        FileTime creationTime   = (FileTime)            Files.getAttribute(source, "creationTime");
        FileTime lastAccessTime = (FileTime)            Files.getAttribute(source, "lastAccessTime");
        FileTime lastModifiedTime = (FileTime)          Files.getAttribute(source, "lastModifiedTime");
        DosFileAttributes attr = Files.readAttributes(source, DosFileAttributes.class);

        // 1. Build target path
        // 2. Copy timestamps/attributes
        for (Path targetPath: targets) {
            targetPath = targetPath.resolve(this.source.relativize(source));
            // Set after the children are visited, because writing into the folder would otherwise
            // change its times again.
            Files.setAttribute(targetPath,"creationTime",creationTime);
            Files.setAttribute(targetPath,"lastAccessTime",lastAccessTime);
            Files.setAttribute(targetPath,"lastModifiedTime",lastModifiedTime);

            // The dos view exists only on file systems that support it; elsewhere these calls
            // throw and end the walk.
            Files.setAttribute(targetPath,"dos:archive",attr.isArchive());
            Files.setAttribute(targetPath,"dos:hidden",attr.isHidden());
            Files.setAttribute(targetPath,"dos:readonly",attr.isReadOnly());
            Files.setAttribute(targetPath,"dos:system",attr.isSystem());
        }

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFile(Path sPath, BasicFileAttributes attr) throws IOException {

        InputStream sStream;

        // Files that the criteria leave out are neither copied nor counted
        if (!runner.selects(sPath)) return FileVisitResult.CONTINUE;

        // Initialize streams
        OutputStream[] tStream = new OutputStream[targets.length];
        Path[]        tPath = new Path[targets.length];


        try {
            sStream = Files.newInputStream(sPath);
        } catch (IOException ex) {
            runner.log('E',true,""+ex);
            return FileVisitResult.CONTINUE;
        }

        for (int i = 0; i < tStream.length; i++) {

            tPath[i] = targets[i].resolve(source.relativize(sPath));

            try {
                // A target that fails to open leaves a null element, which is skipped below.
                tStream[i] = Files.newOutputStream(tPath[i], StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);

            } catch (IOException ex) {
                runner.log('E',true,""+ex);
            }
        }

            try {
                // Copy the input stream to all of the target output streams
                byte[] in_memory = new byte[bufferSize];
                int r_bytes = 0;
                long s_bytes = 0;

                // A read returning 0 or -1 both end the copy.
                while ((r_bytes = sStream.read(in_memory)) > 0) { // Read a buffer from into data input stream
                    stats.sourceBytes.addAndGet(r_bytes);
                    for (OutputStream t : tStream) {
                        if (t != null) t.write(in_memory, 0, r_bytes); // Write the buffer outputstream
                    }
                    s_bytes += r_bytes;
                }

                // Byte and file counts assume every target received the full file.
                stats.targetBytes.addAndGet(s_bytes * tStream.length);
                stats.sourceFiles.incrementAndGet();
                stats.targetFiles.addAndGet(tStream.length);

                runner.log('C',true,((Files.isSymbolicLink(sPath) ? "FileLink " : "File ")+sPath+" ("+String.format("%,d",s_bytes)+((s_bytes==1) ? " byte" : " bytes")+")"));

            } catch (IOException x) {
                // The targets are incomplete, so they keep their own timestamps
                runner.log('E',true,x+": "+sPath);
                return FileVisitResult.CONTINUE;
            } finally {
                // Close all of the streams in ALL cases (before moving to attribute updates)
                try { sStream.close(); } catch (IOException ex) {}
                for (OutputStream t: tStream) {
                    try { if (t != null) t.close(); } catch (IOException ex) {}
                }
            }

        // Almost done and reset the attributes of ALL of the targets!

        // Transfer timestamps and attribute values from source file to target files
        FileTime creationTime   = (FileTime)            Files.getAttribute(sPath, "creationTime");
        FileTime lastAccessTime = (FileTime)            Files.getAttribute(sPath, "lastAccessTime");
        FileTime lastModifiedTime = (FileTime)          Files.getAttribute(sPath, "lastModifiedTime");
        DosFileAttributes dosFileAttrs = Files.readAttributes(sPath, DosFileAttributes.class);

        // A target that failed to open keeps its own attributes.
        for (int i = 0; i < tPath.length; i++) {
            if (tStream[i] == null) continue;
            Path t = tPath[i];
            Files.setAttribute(t,"creationTime",creationTime);
            Files.setAttribute(t,"lastAccessTime",lastAccessTime);
            Files.setAttribute(t,"lastModifiedTime",lastModifiedTime);
            Files.setAttribute(t,"dos:archive",dosFileAttrs.isArchive());
            Files.setAttribute(t,"dos:hidden",dosFileAttrs.isHidden());
            Files.setAttribute(t,"dos:readonly",dosFileAttrs.isReadOnly());
            Files.setAttribute(t,"dos:system",dosFileAttrs.isSystem());
        }

        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
        runner.log('E',true,""+exc);
        return FileVisitResult.CONTINUE;
    }
}
