/*
 * Streams one file upload field into a multipart body. writeTo emits the boundary line, the
 * disposition and type headers, the raw file bytes and a closing CRLF. getContentLength adds up
 * exactly those same pieces, so the two methods must change together.
 */
package com.dallerio.android.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A file form field; the file is streamed when the part is written.
 */
public class FilePart implements Part {

	private final String mName;
	private final File mFile;
	private final String mFileName;
	private final String mContentType;

	public FilePart(String name, File file, String fileName, String contentType) {
		mName = name;
		mFile = file;
		mFileName = fileName;
		mContentType = contentType;
	}

	/**
	 * The header is encoded as UTF-8, so a non-ASCII file name counts as its encoded byte length,
	 * not its character count.
	 */
	private byte[] header() {
		try {
			return ("Content-Disposition: form-data; name=\"" + mName + "\"; filename=\"" + mFileName + "\"\r\n"
					+ "Content-Type: " + mContentType + "\r\n\r\n").getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public long getContentLength(Boundary boundary) {
		// The trailing 2 is the CRLF that writeTo adds after the file bytes. mFile.length() is
		// read now, so the file must not change between this call and writeTo.
		return boundary.getStartingBoundary().length + header().length + mFile.length() + 2;
	}

	public void writeTo(OutputStream out, Boundary boundary) throws IOException {
		out.write(boundary.getStartingBoundary());
		out.write(header());
		InputStream in = new FileInputStream(mFile);
		try {
			// The file is copied in 8 KB chunks, so it is never held in memory whole.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The file is closed even when writing to out fails.
			in.close();
		}
		out.write(Boundary.ascii("\r\n"));
	}
}
