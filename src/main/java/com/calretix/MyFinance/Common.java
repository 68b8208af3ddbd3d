package com.calretix.MyFinance;

import android.database.Cursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class Common {

	static int sY = -1;
	static int sM = -1;
	static int sD = -1;

	public static String CursorToJson(Cursor cursor) {

		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.getString(0);
			}
		}
		return "";
	}

	/**
	 * The whole input file is written from position 0. FileOutputStream truncates any existing
	 * outFile.
	 */
	public static void fileCopy(File inFile, File outFile) throws IOException {
		FileInputStream fis = new FileInputStream(inFile);
		FileOutputStream fos = new FileOutputStream(outFile);
		FileChannel inChannel = fis.getChannel();
		FileChannel outChannel = fos.getChannel();
		long size;
		
			size = inChannel.size();
		 
		
				inChannel.transferTo(0, size, outChannel);
			
		fis.close();
		fos.close();
	}


	   
	   
	     private static final int EOF = -1;
	     private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;


	        
		    /**
		     * Copy bytes from an <code>InputStream</code> to an
		     * <code>OutputStream</code>.
		     * <p/>
		     * This method buffers the input internally, so there is no need to use a
		     * <code>BufferedInputStream</code>.
		     *
		     * @param input  the <code>InputStream</code> to read from
		     * @param output  the <code>OutputStream</code> to write to
		     * @return the number of bytes copied
		     * @throws NullPointerException if the input or output is null
		     * @throws IOException if an I/O error occurs
		     */
		    public static long copy(InputStream input, OutputStream output) throws IOException {
		        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		        long count = 0;
		        int n;
		        // read returns -1 only at end of stream, so a read of zero bytes keeps the loop
		        // going. Both streams stay open for the caller to close.
		        while (EOF != (n = input.read(buffer))) {
		            output.write(buffer, 0, n);
		            // The count is a long, so totals over 2 GB still add up.
		            count += n;
		        }
		        return count;
		    }
	  
	       
	 public static String toStringYN(boolean yn)
	 {
		 if(yn) return "Y";
		 else return "N";
	 }
}
