/*
 * Builds the boundary token for a multipart body and the byte lines that open each part and close
 * the whole body. The token is either the one given or a random one, and it stays fixed for the
 * object's life. Each part writes getStartingBoundary before its headers, and the body ends with
 * getClosingBoundary.
 */
package com.dallerio.android.multipart;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * The multipart boundary string and its opening and closing delimiter lines.
 */
public class Boundary {

	private static final String CRLF = "\r\n";
	/**
	 * 64 symbols to draw from. The token needs no quoting in a Content-Type header.
	 */
	private static final char[] CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final String mBoundary;

	/**
	 * A null boundary means a random one of 30 to 40 characters.
	 */
	public Boundary(String boundary) {
		if (boundary == null) {
			Random random = new Random();
			StringBuilder builder = new StringBuilder();
			// nextInt(11) gives 0 to 10, so the length is 30 to 40. A 30-character token makes a
			// 34-byte opening line and a 36-byte closing line.
			int length = 30 + random.nextInt(11);
			for (int i = 0; i < length; i++) {
				builder.append(CHARS[random.nextInt(CHARS.length)]);
			}
			boundary = builder.toString();
		}
		mBoundary = boundary;
	}

	public String getBoundary() {
		return mBoundary;
	}

	public byte[] getStartingBoundary() {
		return ascii("--" + mBoundary + CRLF);
	}

	public byte[] getClosingBoundary() {
		return ascii("--" + mBoundary + "--" + CRLF);
	}

	/**
	 * Every Java runtime must support US-ASCII, so the catch branch is not reached in practice.
	 */
	static byte[] ascii(String text) {
		try {
			return text.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
