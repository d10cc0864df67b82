// Stand-in for Play services' Drive API (a host program this machine lacks): a file's contents in
// memory, read from a stored file or written before createFile stores them.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    private final byte[] maData;
    final ByteArrayOutputStream moWritten = new ByteArrayOutputStream();

    DriveContents(byte[] data) {
        maData = data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(maData);
    }

    public OutputStream getOutputStream() {
        return moWritten;
    }
}
