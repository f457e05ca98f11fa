/*
 * Builds small PDFs in a temporary directory, damaging a different part of each, and checks that
 * PDFInfo.getFrom reports the matching status constant. After every run it also checks through
 * /proc/self/fd that the file was closed, which ties these tests to systems with that directory.
 */
package com.fenrelin.util.pdf;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.*;

class PDFInfoTest {

    @TempDir
    Path dir;

    /**
     * BODY ends where XREF begins, so its length is the correct startxref offset.
     */
    static final String BODY = "%PDF-1.4\n1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n";
    static final String XREF = "xref\n0 2\n0000000000 65535 f \n0000000009 00000 n \n";

    /** A small PDF whose startxref points at its xref table; tail replaces the part after the offset. */
    Integer check(String trailer, String offset, String tail) throws Exception {
        String text = BODY + XREF + trailer + "startxref\n" + offset + tail;
        Path file = Files.writeString(dir.resolve("test.pdf"), text);
        PDFInfo info = new PDFInfo();
        boolean ok = info.getFrom(file.toString());
        // getFrom's boolean result must agree with the status being success.
        assertEquals(ok, info.getStatus().equals(PDFInfo.STATUS_SUCCESS));
        // Each entry under /proc/self/fd is a link to an open file, and none may still point at
        // the test file.
        try (Stream<Path> descriptors = Files.list(Path.of("/proc/self/fd"))) {
            assertFalse(descriptors.anyMatch(fd -> linksTo(fd, file)), "file left open");
        }
        return info.getStatus();
    }

    /**
     * Descriptors that can't be read, or that close during the listing, count as no match.
     */
    static boolean linksTo(Path descriptor, Path file) {
        try {
            // toRealPath resolves links in the temp path, so it compares equal to the resolved
            // target the descriptor link gives.
            return Files.readSymbolicLink(descriptor).equals(file.toRealPath());
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    void validAndBrokenFiles() throws Exception {
        String offset = "" + BODY.length();
        String trailer = "trailer\n<<\n/Size 2\n/Root 1 0 R\n>>\n";
        assertEquals(PDFInfo.STATUS_UNPROCESSED, new PDFInfo().getStatus());
        assertEquals(PDFInfo.STATUS_SUCCESS, check(trailer, offset, "\n%%EOF\n"));
        assertEquals(PDFInfo.STATUS_MISSING_EOF_MARKER, check(trailer, offset, "\n"));
        // A non-numeric offset, an offset of 3 that falls inside the header rather than at "xref",
        // and an offset past the end of the file each give their own status.
        assertEquals(PDFInfo.STATUS_INVALID_XREF_MARKER, check(trailer, "x" + offset, "\n%%EOF\n"));
        assertEquals(PDFInfo.STATUS_INVALID_XREF_MARKER_HEADER, check(trailer, "3", "\n%%EOF\n"));
        assertEquals(PDFInfo.STATUS_INVALID_XREF_MARKER_BEYOND, check(trailer, "99999", "\n%%EOF\n"));
        // The trailer dictionary is left unclosed here, and the next case drops the "trailer"
        // keyword.
        assertEquals(PDFInfo.STATUS_CORRUPT_TRAILER_MISSING, check("trailer\n<<\n/Size 2\n", offset, "\n%%EOF\n"));
        assertEquals(PDFInfo.STATUS_CORRUPT_TRAILER_DICT_XREF_MISSING, check("<<\n/Size 2\n>>\n", offset, "\n%%EOF\n"));

        // The same PDFInfo is reused, so each getFrom call must set a fresh status. "<html>" is
        // not a PDF, and "%PD" is too short to hold the header.
        Files.writeString(dir.resolve("test.pdf"), "<html>");
        PDFInfo info = new PDFInfo();
        assertFalse(info.getFrom(dir.resolve("test.pdf").toString()));
        assertEquals(PDFInfo.STATUS_INVALID_FORMAT, info.getStatus());
        Files.writeString(dir.resolve("test.pdf"), "%PD");
        assertFalse(info.getFrom(dir.resolve("test.pdf").toString()));
        assertEquals(PDFInfo.STATUS_FAILED_TO_READ_HEADER, info.getStatus());
    }
}
