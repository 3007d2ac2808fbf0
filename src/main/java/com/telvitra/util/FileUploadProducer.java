package com.telvitra.util;

import org.apache.http.entity.ContentProducer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/** One file as a multipart/form-data body (boundary "******"), as cool.FileUtils.uploadFile writes it. */
class FileUploadProducer implements ContentProducer {
    static final String BOUNDARY = "******";
    static final String PREFIX = "--";
    private final String fieldName;
    private final File file;

    FileUploadProducer(String fieldName, File file) {
        this.fieldName = fieldName;
        this.file = file;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        write(outstream, fieldName, file);
    }

    static void write(OutputStream outstream, String fieldName, File file) throws IOException {
        DataOutputStream ds = new DataOutputStream(outstream);
        ds.writeBytes(PREFIX + BOUNDARY + "\r\n");
        ds.writeBytes("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"\r\n");
        ds.writeBytes("\r\n");
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer, 0, buffer.length)) > 0) {
                ds.write(buffer, 0, length);
            }
        } finally {
            in.close();
        }
        ds.writeBytes("\r\n");
        ds.writeBytes(PREFIX + BOUNDARY + PREFIX + "\r\n");
        ds.flush();
    }
}
