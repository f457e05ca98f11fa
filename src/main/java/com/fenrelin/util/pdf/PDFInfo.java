package com.fenrelin.util.pdf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Reads the tail of a PDF file and checks the startxref marker and the
 * trailer dictionary.
 */
public class PDFInfo {

	/**
	 * The current version of this class.
	 */
	public static final String VERSION = "1.00";

	public static final Integer STATUS_SUCCESS = 0;
	public static final Integer STATUS_UNPROCESSED = 1;
	public static final Integer STATUS_INVALID_FORMAT = 2;
	public static final Integer STATUS_FAILED_TO_READ_HEADER = 3;
	public static final Integer STATUS_INVALID_XREF_MARKER = 4;
	public static final Integer STATUS_INVALID_XREF_MARKER_BELOW = 5;
	public static final Integer STATUS_INVALID_XREF_MARKER_HEADER = 6;
	public static final Integer STATUS_INVALID_XREF_MARKER_BEYOND = 7;
	public static final Integer STATUS_MISSING_EOF_MARKER = 8;
	public static final Integer STATUS_INVALID_XREF = 9;
	public static final Integer STATUS_CORRUPT_XREF_MISSING = 10;
	public static final Integer STATUS_CORRUPT_TRAILER_MISSING = 11;
	public static final Integer STATUS_CORRUPT_TRAILER_UNKNOWN = 12;
	public static final Integer STATUS_CORRUPT_TRAILER_DICT_XREF_MISSING = 13;

	private long beforeEOF = 1024;
	
	@SuppressWarnings("unused")
	private String PDFVersion;
	
	/**
	 * Stays STATUS_UNPROCESSED until getFrom runs; it then holds STATUS_SUCCESS or the failure.
	 */
	private Integer status = STATUS_UNPROCESSED;
	public PDFInfo() {}

	public Integer getStatus() {
		return status;
	}
	
	/** Checks the header, the startxref marker and the trailer of a PDF file.
	 * 
	 * @param pathname path of the PDF file to read
	 * @return true if no errors, false if errors.
	 * @throws IOException if the file cannot be read
	 */
	public boolean getFrom( String pathname ) throws IOException {
		
		LinkedList<String> list = new LinkedList<String>();
		
		byte[] PDF = new byte[]{
			0x25 /*'%'*/,
			0x50 /*'P'*/,
			0x44 /*'D'*/,
			0x46 /*'F'*/,
			0x2D /*'-'*/
		};
		
		byte[] bytes = new byte[5];
		
		String line;
		
		long len = -1;
		
		try (RandomAccessFile file = new RandomAccessFile(pathname, "r")) {
		
			// The first five bytes must be exactly "%PDF-"; a shorter file fails with
			// STATUS_FAILED_TO_READ_HEADER.
			if (file.read(bytes) == 5) {
			
				if (!Arrays.equals(bytes, PDF)) {
			
					status = STATUS_INVALID_FORMAT;
					return false;
			
				}
			
			} else {
			
				status = STATUS_FAILED_TO_READ_HEADER;
				return false;
			
			}
		
			PDFVersion = file.readLine();
		
			// Only the last 1024 bytes are scanned for the trailer; in a shorter file the seek is
			// skipped and reading continues from just after the header line.
			long jump = file.length() - beforeEOF;
		
			if (jump > 0) {
			
				file.seek(jump);
			
			}
		
			while ((line = file.readLine()) != null) {
			
				list.add(line);
			
			}
		
		
		
			if (list.size() > 0) {
			
				// Dropped even when no seek happened, so in a short file the first line after the
				// header line is discarded too.
				line = list.removeFirst(); // Drop the first line; after seeking it may be incomplete
			
			}
		
			// At least four lines are needed: %%EOF, the offset, startxref and the closing ">>" of the
			// trailer.
			if (list.size() > 3) {
			
				// Should be the %%EOF marker
				line = list.removeLast();
			
				if (line.equals("%%EOF")) {
				
					line = list.removeLast(); // XREF Index
				
					try {
					
						len = Long.valueOf(line);
					
					} catch (NumberFormatException nfe) {
					
						status = STATUS_INVALID_XREF_MARKER;
						return false;
					
					}
				
					if (len < 0) {
					
						status = STATUS_INVALID_XREF_MARKER_BELOW;
						return false;
					
					}
				
					// Should at least have %PDF-#.##; Thefore anything smaller then cannot be right.
					if (len < 7) {
					
						status = STATUS_INVALID_XREF_MARKER_HEADER;
						return false;
					
					}
				
				
					// The startxref offset must leave room after it for its own digits plus the
					// markers that follow; a file of 1000 bytes with offset "990" (3 digits) allows at
					// most 988.
					if (len > (file.length() - (9 + Long.toString(len).length()))) {
					
						status = STATUS_INVALID_XREF_MARKER_BEYOND;
						return false;
					
					}
				
				
				
				} else {
				
					status = STATUS_MISSING_EOF_MARKER;
					return false;
				
				}
			
				// Should be "startxref"
				line = list.removeLast();
			
				if (!line.equals("startxref")) {
				
					status = STATUS_CORRUPT_XREF_MISSING;
					return false;
				
				}
			
				// Should be the end of the trailer dictionary
				line = list.removeLast();
				if (!line.equals(">>")) {
	
					status = STATUS_CORRUPT_TRAILER_MISSING;
					return false;
				
				}
			
				String temp;
			
				// Walks the trailer dictionary bottom up until "<<"; if "<<" is never found the loop
				// just ends and the method still returns true.
				while(list.size() > 0) {
				
					line = list.removeLast();
				
					if (!(line.equals("<<"))) {
					
						if (line.startsWith("/Info ")) {
						
							System.out.println(line);
						
						}

					} else {
					
						 // "<<" as the earliest remaining line leaves no room for the "trailer"
						 // keyword above it.
						 if (list.size() == 0) {
						 
							 status = STATUS_CORRUPT_TRAILER_UNKNOWN;
							 return false;
						 
						 }
					 
						 // First line of the record. Should be "trailer"
						 temp = list.removeLast();
					 
						 if (!(temp.equals("trailer"))) {
						 
							 status = STATUS_CORRUPT_TRAILER_DICT_XREF_MISSING;
							 return false;
						 
						 }
					 
						 list.clear(); // Cleaning up memory we don't need to keep.
					
						break;
					
					
					}
				
				}
			
			} else {
			
				status = STATUS_INVALID_XREF;
				return false;
			
			}
		
			// Leaves the file positioned at the xref section until it is closed.
			file.seek(len);
		
			status = STATUS_SUCCESS;
			return true;
		}
		
	}
	
	public static void main( String[] args ) {
		
		PDFInfo in = new PDFInfo();
		try {
			if (in.getFrom("test.pdf")) {
				
				System.out.println("File read successful.");
				
			} else {
				
				System.out.println("Error, status code = " + in.getStatus());
				
			}
		} catch (IOException e) {
			
			System.out.println("IOException " + e);
			
		}
		
	}
	
}
