/*
 * Builds an HTTP multipart/form-data request body from parts added in order. The constructor fixes
 * one random Boundary and puts it in the Content-Type header. getContentLength and writeTo both
 * walk mParts with that same boundary, so parts must be added before either call.
 */
package com.dallerio.android.multipart;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A multipart/form-data body built from parts; its length is known before it is written.
 */
public class MultipartEntity extends AbstractHttpEntity {

	private final Boundary mBoundary = new Boundary(null);
	private final ArrayList<Part> mParts = new ArrayList<Part>();

	public MultipartEntity() {
		// The header must name the same boundary token that the parts write.
		setContentType("multipart/form-data; boundary=" + mBoundary.getBoundary());
	}

	public void addPart(Part part) {
		mParts.add(part);
	}

	public boolean isRepeatable() {
		// Every call to writeTo writes the whole body again from the parts, so the body can be
		// sent more than once.
		return true;
	}

	public boolean isStreaming() {
		return false;
	}

	public long getContentLength() {
		// The closing delimiter is counted once, after all parts. With no parts the length is just
		// that line.
		long length = mBoundary.getClosingBoundary().length;
		for (Part part : mParts) {
			length += part.getContentLength(mBoundary);
		}
		return length;
	}

	public InputStream getContent() throws IOException {
		// The whole body, file contents included, is buffered in memory here.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	public void writeTo(OutputStream out) throws IOException {
		for (Part part : mParts) {
			part.writeTo(out, mBoundary);
		}
		out.write(mBoundary.getClosingBoundary());
		out.flush();
	}
}
