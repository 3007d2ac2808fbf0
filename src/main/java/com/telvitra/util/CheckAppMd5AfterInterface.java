package com.telvitra.util;

/**
 * Result of CheckAppMd5Task. A class rather than an interface, because callers override
 * handleAfterCheckAppFalse and still call the default through super.
 */
public class CheckAppMd5AfterInterface {

    /** The downloaded package matches its catalogue checksum (or the catalogue has none). */
    public void handleAfterCheckAppTrue() {
    }

    /** The downloaded package is missing or its checksum differs. */
    public void handleAfterCheckAppFalse() {
    }
}
