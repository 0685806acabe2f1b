/*
 * Writes one text form field into a multipart body. The value is encoded as UTF-8 once in the
 * constructor, and its byte count is used for both the length and the write.
 */
package com.dallerio.android.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A text form field, sent as UTF-8.
 */
public class StringPart implements Part {

	private final String mName;
	private final byte[] mValue;

	public StringPart(String name, String value) {
		mName = name;
		try {
			mValue = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] header() {
		try {
			return ("Content-Disposition: form-data; name=\"" + mName + "\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public long getContentLength(Boundary boundary) {
		// For the value "hi" this counts 2 value bytes plus the 2-byte CRLF added at the end of
		// writeTo.
		return boundary.getStartingBoundary().length + header().length + mValue.length + 2;
	}

	public void writeTo(OutputStream out, Boundary boundary) throws IOException {
		out.write(boundary.getStartingBoundary());
		out.write(header());
		out.write(mValue);
		// This CRLF separates the value from the next boundary line.
		out.write(Boundary.ascii("\r\n"));
	}
}
