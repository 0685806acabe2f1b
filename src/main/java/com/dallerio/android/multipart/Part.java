/*
 * A body piece that reports its length and writes itself using a given boundary.
 */
package com.dallerio.android.multipart;

import java.io.IOException;
import java.io.OutputStream;

public interface Part {
    public long getContentLength(Boundary boundary);
    public void writeTo(OutputStream outputStream, Boundary boundary) throws IOException;
}
