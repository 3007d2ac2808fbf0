package com.telvitra.util;

import org.apache.http.entity.ContentProducer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** The same multipart body for the upload whose JSON result is read. */
class FileUploadResultProducer implements ContentProducer {
    private final String fieldName;
    private final File file;

    FileUploadResultProducer(String fieldName, File file) {
        this.fieldName = fieldName;
        this.file = file;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        FileUploadProducer.write(outstream, fieldName, file);
    }
}
