/*
 * Gathers the program's shared constants in one class with no methods. They are numeric codes for
 * server errors, request slots, game, download and root states and screens; string keys for
 * statistics events, extras, JSON fields, database tables and columns; one byte table; and one
 * small int matrix. No logic runs here, so every rule lives in the values themselves. Several
 * groups reuse one number or string under two names, and groups that look unrelated overlap in
 * value. The static final primitives and Strings are compile-time constants, so Java copies them
 * into each class that reads them, and a changed value takes effect there only after that class is
 * recompiled.
 */
package com.telvitra.util;

/**
 * Every member is static and no constructor is declared, so Java supplies a public no-argument
 * one; the class can still be instantiated or extended, though nothing in it needs an instance.
 */
public class Constant {
    /**
     * ERR_TOKEN, ERR_OK, ERR_PASSWORD and ERR_USERNAME_ALREADY_EXIST hold 5, 0, 4 and 3, the same
     * values as ERR_MSG_TOKEN, ERR_MSG_OK, ERR_MSG_PASSWORD and ERR_MSG_USERNAME_ALREADY_EXIST
     * further down. Because each pair is equal, a Java switch that lists both names of a pair as
     * case labels fails to compile with a duplicate label.
     */
    public static final int ERR_TOKEN = 5;
    public static final int ERR_OK = 0;
    public static final int ERR_PASSWORD = 4;
    public static final int ERR_USERNAME_ALREADY_EXIST = 3;
    /**
     * 28 equals ERR_MSG_USERNAME_NOT_EXIST, not ERR_MSG_USER_NOTEXIST, which is 54; the two
     * similar names carry different codes, so comparing a reply code against the wrong one
     * silently never matches.
     */
    public static final int ERR_USERNAME_NOT_EXIST = 28;
    /**
     * Jagged table of signed byte rows, each of its own length, held only as data; nothing in this
     * class turns them into anything else. It is the only field here not declared final, so any
     * code can assign a new array to it, and since the rows are arrays, their elements can be
     * overwritten in place, with every reader seeing the current contents. Rows are reached by
     * position, so inserting or removing a row shifts every later index.
     */
    public static byte[][] total_byte = {{-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98,
            -110, -102, -100, -112, -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -102, -104, -105, -99,
            -113, -117, -100, -103, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -59, -57, -49, -57, -49, -48, -98, -113, -113, -48, -105, -103, -122,
            -99, -103, -111, -111, -100, -64, -118, -116, -102, -115, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -121, -118, -108, -101, -114, -103, -103,
            -114},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -98, -114, -118, -106, -113, -114, -120, -108},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -98, -114, -118, -106, -113, -114, -120, -108,
            -64, -117, -122, -113, -102, -62, -99, -98, -111, -111, -102, -115},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -98, -114, -118, -106, -113, -114, -120, -108,
            -64, -117, -122, -113, -102, -62, -104, -98, -110, -102, -116, -39, -113, -98, -104, -102, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -98, -114, -118, -106, -113, -114, -120, -108,
            -64, -117, -122, -113, -102, -62, -98, -100, -117, -106, -112, -111, -39},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -107, -109, -110, -106, -102, -108, -120,
            -122, -64, -119, -102, -115, -62, -52, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -120, -106, -98, -118, -115, -102, -98, -108,
            -64, -119, -102, -115, -62, -50, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -111, -109, -105, -112, -114, -100, -115,
            -118, -64, -117, -112, -108, -102, -111, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -115, -116, -117, -118, -118, -111, -122,
            -108, -64, -119, -102, -115, -62, -50, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -118, -116, -100, -113, -115, -121, -120,
            -115, -64, -119, -102, -115, -62, -50, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -122, -118, -102, -116, -117, -115, -114,
            -122, -64, -119, -102, -115, -62, -50, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -117, -104, -119, -116, -105, -103, -105,
            -108, -64, -119, -102, -115, -62, -50, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -114, -104, -115, -112, -108, -106, -115,
            -117, -64, -119, -102, -115, -62, -52, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -111, -119, -98, -117, -111, -113, -121, -121,
            -64, -117, -112, -108, -102, -111, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -114, -104, -119, -101, -104, -98, -108, -115,
            -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -102, -104, -110, -98, -98, -120, -105, -104,
            -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -122, -116, -120, -98, -105, -117, -110, -98,
            -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -100, -104, -121, -110, -108, -103, -108,
            -120, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -114, -104, -115, -112, -108, -106, -115,
            -117, -64, -119, -102, -115, -62, -51, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -102, -104, -102, -118, -111, -106, -113,
            -114, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -110, -115, -108, -102, -100, -119, -120,
            -113, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -120, -104, -103, -100, -117, -115, -114, -98,
            -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -121, -116, -113, -116, -119, -106, -108,
            -100, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -104, -109, -117, -113, -110, -116, -114,
            -102, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -116, -105, -112, -113, -48, -116, -105, -112, -113, -96, -104,
            -112, -112, -101, -116, -47, -113, -105, -113, -64, -117, -112, -108, -102, -111, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -116, -105, -112, -113, -48, -116, -105, -112, -113, -96, -112,
            -115, -101, -102, -115, -96, -118, -111, -100, -112, -111, -103, -106, -115, -110, -102, -101, -47, -113,
            -105, -113, -64, -117, -112, -108, -102, -111, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -116, -105, -112, -113, -48, -116, -105, -112, -113, -96, -112,
            -115, -101, -102, -115, -96, -100, -112, -111, -103, -106, -115, -110, -47, -113, -105, -113, -64, -106,
            -101, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -118, -110, -115, -100, -114, -116, -104,
            -120, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -106, -104, -98, -110, -102, -100, -112, -112, -109, -47, -100,
            -112, -110, -48, -106, -111, -117, -102, -115, -111, -98, -109, -117, -102, -116, -117, -106, -111, -104,
            -48, -116, -106, -104, -111, -118, -113, -47, -113, -105, -113, -64, -117, -112, -108, -102, -111, -62},
            {-105, -117, -117, -113, -59, -48, -48, -106, -104, -98, -110, -102, -100, -112, -112, -109, -47, -100,
            -112, -110, -48, -103, -102, -102, -101, -99, -98, -100, -108, -48, -115, -102, -113, -112, -115, -117, -47,
            -113, -105, -113, -64, -117, -112, -108, -102, -111, -62},
            {-105, -117, -117, -113, -59, -48, -48, -106, -104, -98, -110, -102, -100, -112, -112, -109, -47, -100,
            -112, -110, -48, -109, -112, -117, -117, -102, -115, -122, -48, -117, -109, -99, -99, -48, -117, -109, -101,
            -115, -98, -120, -47, -113, -105, -113, -64, -117, -112, -108, -102, -111, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -118, -104, -116, -115, -110, -103, -107,
            -122, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -108, -110, -100, -100, -119, -120, -104,
            -122, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -105, -103, -102, -109, -104, -121, -105,
            -104, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -105, -103, -104, -116, -104, -100, -115,
            -118, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -117, -103, -116, -115, -122, -119, -104,
            -113, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -105, -103, -118, -98, -111, -103, -122, -105,
            -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -121, -103, -110, -100, -103, -121, -107,
            -113, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -72, -102, -117, -78, -98, -117, -100, -105,
            -102, -116, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -115, -105, -113, -99, -115, -103, -104, -98,
            -64, -119, -102, -115, -62, -52, -39, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -120, -104, -116, -98, -120, -104, -122, -104,
            -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -115, -104, -107, -104, -117, -107, -110,
            -102, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -110, -104, -111, -109, -107, -115, -103,
            -110, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -118, -104, -104, -116, -107, -116, -108,
            -111, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -116, -104, -103, -109, -122, -111, -108,
            -115, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -121, -100, -120, -106, -116, -104, -114,
            -118, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62},
            {-105, -117, -117, -113, -59, -48, -48, -120, -120, -120, -47, -106, -104, -98, -110, -102, -100, -112,
            -112, -109, -47, -100, -112, -110, -48, -98, -113, -113, -48, -110, -110, -110, -111, -119, -121, -119,
            -119, -64, -118, -116, -102, -115, -101, -98, -117, -98, -62}};

    /**
     * The ERR_MSG_ codes form one numbering for server replies. They are listed out of numeric
     * order and with gaps: nothing here takes 11 to 19, 61, 62 or 64. A new code must therefore be
     * checked against the whole list, not just the last line, to avoid reusing a value.
     */
    public static final int ERR_MSG_USERNAME_NOT_EXIST = 28;
    public static final int ERR_MSG_USERNAME_FORMATERROR = 36;
    public static final int ERR_MSG_OK = 0;
    public static final int ERR_MSG_COMMAN = 1;
    public static final int ERR_MSG_USERDATA = 2;
    public static final int ERR_MSG_USERNAME_ALREADY_EXIST = 3;
    public static final int ERR_MSG_PASSWORD = 4;
    public static final int ERR_MSG_TOKEN = 5;
    public static final int ERR_MSG_OVERFLOW = 6;
    public static final int ERR_MSG_NOT_ROOMMASTER = 7;
    public static final int ERR_MSG_UNKOWNCOMMAND = 8;
    public static final int ERR_MSG_EMPTY_MSG = 9;
    public static final int ERR_MSG_NOT_ALL_READY = 10;
    public static final int ERR_MSG_MYSELF_RUNNING_INROOM = 20;
    public static final int ERR_MSG_MYSELF_RUNNING_NOTINROOM = 21;
    public static final int ERR_MSG_MAXUSER = 22;
    public static final int ERR_MSG_ALREADYRUNNING = 23;
    public static final int ERR_MSG_NOTRUNNING = 24;
    public static final int ERR_MSG_ROOM_NOT_EXIST = 25;
    public static final int ERR_MSG_USER_NOT_INROOM = 26;
    public static final int ERR_MSG_USER_NO_OPTION = 27;
    public static final int ERR_MSG_NO_AVATAR = 29;
    public static final int ERR_MSG_KICKOUT_NOT_INROOM = 31;
    public static final int ERR_MSG_CANNOT_AUTOJOIN = 32;
    public static final int ERR_MSG_MESSAGE_TOO_OFTEN = 33;
    public static final int ERR_MSG_ALLSECURITYINFOS_NOT_SET = 40;
    public static final int ERR_MSG_NO_HALL = 35;
    public static final int ERR_MSG_USER_NOT_INHALL = 34;
    /**
     * -1 is the only negative ERR_MSG_ code, and it shares its value with DATA_OVER_CODE,
     * GAME_FLAG_FAILED, GAME_ID_NOT_INSTALLED and TABLE_ID_GAME_UNKNOWN, so a bare -1 can't be
     * told apart without knowing which group produced it.
     */
    public static final int ERR_MSG_NO_IMPLEMENT = -1;
    public static final int ERR_MSG_SECURITYINFO_NOT_SET = 39;
    public static final int ERR_MSG_SECURITYINFO_NOT_MATCH = 38;
    public static final int ERR_MSG_DONOT_NEED_UPDATE = 30;
    public static final int ERR_MSG_NOT_MODFIY = 37;
    public static final int ERR_MSG_CANNOT_STORE_IMAGE = 43;
    public static final int ERR_MSG_TICKET_EXPIRES = 49;
    public static final int ERR_MSG_ORDER_NOT_EXIST = 41;
    public static final int ERR_MSG_ORDER_FAILED = 42;

    public static final int ERR_MSG_QQ_BINDED_TO_OTHER = 44;
    public static final int ERR_MSG_QQ_BINDED_NOT_MATCH = 45;
    public static final int ERR_MSG_MAYBE_CHEAT = 48;
    public static final int ERR_MSG_TICKET_NOT_EXIST = 47;
    public static final int ERR_MSG_MATCH_NOT_EXIST = 46;
    public static final int ERR_MSG_SYSTEM_COUNTING = 50;
    public static final int ERR_MSG_SPAN_NOT_BEGIN = 51;
    public static final int ERR_MSG_INVITECODE_NOTEXIST = 53;
    public static final int ERR_MSG_USER_NOTEXIST = 54;
    public static final int ERR_MSG_CHEAT = 52;

    public static final int ERR_MSG_ALREADY_FRIEND = 55;
    public static final int ERR_MSG_CANNOT_ADD_YOUSELF = 56;
    public static final int ERR_MSG_CANNOT_DEL_YOUSELF = 57;
    public static final int ERR_MSG_SENDCOIN_MAX = 58;
    public static final int ERR_MSG_GETCOIN_MAX = 59;
    public static final int ERR_MSG_USER_ALREADY_ADD = 60;
    public static final int ERR_MSG_NOMORE_DATA = 63;

    public static final int ERR_MSG_ALERDY_CHECK_IN = 65;
    public static final int ERR_MSG_MISSION_CHECKOUT_FAIL = 66;
    public static final int ERR_MSG_MISSION_CHECKOUT_ALREADY = 67;
    public static final int ERR_MSG_MISSION_CHECKOUT_NOTCOMPLETE = 68;

    public static final int FRIEND_EXPIRE = 12;

    /**
     * The INDEX_ constants run from 0 to 48 with no gaps or repeats, 49 slots in all. Any array or
     * list indexed by them needs at least 49 entries. Adding a slot in the middle instead of at 49
     * would shift the meaning of every later value.
     */
    public static final int INDEX_BBS_SERVER = 0;
    public static final int INDEX_FEEDBACK_SERVER = 1;
    public static final int INDEX_UPLOAD_SERVER = 2;

    public static final int INDEX_UPDATE_URL = 3;
    public static final int INDEX_BANNERURL = 4;
    public static final int INDEX_GAMESURL = 5;
    public static final int INDEX_ONLINE_POINTS_URL = 6;
    public static final int INDEX_LOGIN_URL = 7;
    public static final int INDEX_INIT_URL = 8;
    public static final int INDEX_LOGOUT_URL = 9;
    public static final int INDEX_SET_USER_NAME_URL = 10;
    public static final int INDEX_SET_USER_PASSWORD_URL = 11;
    public static final int INDEX_UPDATE_SCORE_URL = 12;
    public static final int INDEX_GET_SCORE_URL = 13;
    public static final int INDEX_GET_ONLINE_INFO_URL = 14;
    public static final int INDEX_CHECK_TOKEN_VERIFY_URL = 15;
    public static final int INDEX_GET_DEFAULT_AVATAR_LIST_URL = 16;
    public static final int INDEX_GET_AVATAR_URL = 17;
    public static final int INDEX_SET_AVATAR_URL = 18;
    public static final int INDEX_GET_MATCHES_URL = 19;
    public static final int INDEX_GET_MATCH_ON_LINE_INFO_URL = 20;
    public static final int INDEX_GET_USER_INFO_URL = 21;
    public static final int INDEX_REGISTER_URL = 22;
    public static final int INDEX_GET_COINS_RULE_URL = 23;
    public static final int INDEX_SET_LOST_PSW_URL = 24;
    public static final int INDEX_GET_LOST_PSW_URL =25;
    public static final int INDEX_COINSMALL_SERVER = 26;
    public static final int INDEX_COINSMALL_GET_ORDER = 27;
    public static final int INDEX_COINSMALL_CONFIRM_ORDER = 28;
    public static final int INDEX_MCENTER_URL = 29;
    public static final int INDEX_TEST_TEAM_URL = 30;
    public static final int INDEX_FEEDBACK_URL = 31;
    public static final int INDEX_RECOMMEND_GAME_LOTTERY_URL = 32;
    public static final int INDEX_RECOMMEND_GAME_CHECK_URL = 33;
    /**
     * INDEX_MCENTER_URL2 is slot 34 and INDEX_MCENTER_URL is slot 29; the names differ only by the
     * trailing digit, yet the two are not interchangeable.
     */
    public static final int INDEX_MCENTER_URL2 = 34;
    public static final int INDEX_FRIEND_LIST_URL = 35;
    public static final int INDEX_FRIEND_SEARCH_URL = 36;
    public static final int INDEX_FRIEND_RECOMMEND_URL = 37;
    public static final int INDEX_FRIEND_ACTION_URL = 38;
    public static final int INDEX_FRIEND_COINS_URL = 39;
    public static final int INDEX_GET_MATCH_INFO_URL = 40;
    public static final int INDEX_HEAT_BEAT_URL = 41;
    public static final int INDEX_GET_ALL_GAMES_URL = 42;
    public static final int INDEX_GET_CRACK_GAMES_URL = 43;
    public static final int INDEX_GET_LEVEL_RULE_URL = 44;
    public static final int INDEX_GET_SEARCH_SUGGEST_URL = 45;
    public static final int INDEX_GET_START_DIALOG_URL = 46;
    public static final int INDEX_CHECK_IN_URL = 47;
    public static final int INDEX_DAY_TASK_URL = 48;


    /**
     * Request version numbers are each their own constant: send and fetch both use 2, register
     * uses 3, and the others here and in the later VERSION_ block use 1, so raising one changes no
     * other.
     */
    public static final int VERSION_MSG_SEND = 2;
    public static final int VERSION_MSG_FETCH = 2;
    public static final int VERSION_TEST_TEAM_SERVER = 1;
    public static final int VERSION_GET_MATCHES = 1;
    public static final int VERSION_GET_USER_INFO = 1;
    public static final int VERSION_REGISTER = 3;

    /**
     * PKG_NAME is a file name ending in .apk, while SELF_PACKAGE_NAME is a dotted package-style
     * name; the two are different kinds of string and can't stand in for each other.
     */
    public static final String PKG_NAME = "TelviTra.apk";
    public static final String SELF_PACKAGE_NAME = "com.telvitra";

    public static final int START_UPDATE_SCORE = 1;
    public static final int FINISH_UPDATE_SCORE = 2;

    /**
     * MY_GAME, MY_BANNER and ONLINE_INFO hold 110, 113 and 114; no other constant in this class
     * takes a value from 110 to 114, so these three stay distinct from every other code here.
     */
    public static final int MY_GAME = 110;
    public static final int MY_BANNER = 113;
    public static final int ONLINE_INFO = 114;

    /**
     * Each action string is spelled exactly like its field name. Renaming the field in code has no
     * effect on the text, but the text itself is what senders and receivers compare, so changing
     * it on one side only breaks the match.
     */
    public static final String CLOSE_RIGHT_FRAGMENT_ACTION = "CLOSE_RIGHT_FRAGMENT_ACTION";
    public static final String LOGIN_SUCCESS_ACTION = "LOGIN_SUCCESS_ACTION";
    public static final String USER_CHANGE_ACTION = "USER_CHANGE_ACTION";
    public static final String REFLUSH_MYINFO_ACTION = "REFLUSH_MYINFO_ACTION";
    public static final String ORDER_CHANGE_ACTION = "ORDER_CHANGE_ACTION";
    public static final String GET_AVATAR_SIZE_0_DONE_ACTION = "GET_AVATAR_SIZE_0_DONE_ACTION";
    public static final String GET_AVATAR_SIZE_1_DONE_ACTION = "GET_AVATAR_SIZE_1_DONE_ACTION";
    public static final String HIDE_SETTING_ACTION = "HIDE_SETTING_ACTION";

    /**
     * AVATAR_SIZE_0 to AVATAR_SIZE_2 are 0 to 2, while AVATAR_ROUND_76 and AVATAR_ROUND_160 hold
     * 10 and 25. The digits in those two names are not their values, so code must read the
     * constant rather than the number in its name.
     */
    public static final int AVATAR_SIZE_0 = 0;
    public static final int AVATAR_SIZE_1 = 1;
    public static final int AVATAR_SIZE_2 = 2;
    public static final int AVATAR_ROUND_76 = 10;
    public static final int AVATAR_ROUND_160 = 25;

    /**
     * Banner click actions are numbered 0 to 7 without gaps; a value outside that range matches
     * none of them, so a switch over these names falls to its default branch.
     */
    public static final int BANNER_CLICK_ACTION_OPEN_DETAIL = 0;
    public static final int BANNER_CLICK_ACTION_OPEN_BROWSER = 1;
    public static final int BANNER_CLICK_ACTION_LAUNCH_GAME = 2;
    public static final int BANNER_CLICK_ACTION_LAUNCH_BATTLE = 3;
    public static final int BANNER_CLICK_ACTION_OPEN_ACTIVITY = 4;
    public static final int BANNER_CLICK_ACTION_OPEN_WEB_PAGE = 5;
    public static final int BANNER_CLICK_ACTION_GOTO_MAIN_SUBTAB = 6;
    public static final int BANNER_CLICK_ACTION_OPEN_WEB_TOKEN_PAGE = 7;

    public static final int UPGRADE_CHECK_RATE = 7;
    public static final int VERSION_GET_COINS_RULE = 1;
    public static final String TELVITRA_SHOP_ABOUT = "http://www.gamestore.example/shop/shop_about_lebi.php";

    /**
     * PORT_INIT and STARTIG are plain names, while STARTIG1, STARTIGB and STARTIGBSW are file
     * names ending in .jar that differ only in the letters before the dot.
     */
    public static final String PORT_INIT = "port.init";
    public static final String STARTIG = "startIG";
    public static final String STARTIG1 = "ap.jar";
    public static final String STARTIGB = "apb.jar";
    public static final String STARTIGBSW = "apwb.jar";

    //Statics
    public static final String POINT_KEY_UPDATE_DLG= "update_dlg";
    /**
     * In the block marked Statics, the recorded text is the value, and several values differ from
     * their field names. For example, POINT_KEY_SHARE_CLK is "share" and POINT_KEY_MYAPP_PKG is
     * "self_pkgname". Searching recorded events must use the value, not the field name.
     */
    public static final String POINT_KEY_NOUPDATE_DLG= "noupdate_dlg";
    public static final String POINT_KEY_INSTALL_DLG= "install_dlg";
    public static final String POINT_KEY_FORUP_DLG= "forupdate_dlg";
    public static final String POINT_KEY_NO_SUPPORT_DLG= "no_support_dlg";
    public static final String POINT_KEY_FIRSTIN= "firstin";
    public static final String POINT_KEY_MAININ= "mainin";
    public static final String POINT_KEY_INFO_ICON_CENTER= "info_icon_center";
    public static final String POINT_KEY_BBS= "bbs";
    public static final String POINT_KEY_ABOUT= "about";
    public static final String POINT_KEY_FEEDBACK= "feedback";
    public static final String POINT_KEY_FEEDBACK_UPLOAD= "feedback_upload";
    public static final String POINT_KEY_CHECK_UPDATE= "check_update";
    /**
     * The SUBWAY keys hold values beginning with "surfway", such as "surfway_status" and
     * "surfwayslider", so a search for "subway" in recorded keys finds none of them.
     */
    public static final String POINT_KEY_SUBWAY_STATUS= "surfway_status";
    public static final String POINT_KEY_LUNCH_SERCH= "lunch_serch";
    public static final String POINT_KEY_TASK_ENCOURAGE= "task_encourage";
    public static final String POINT_KEY_SHARE_CLK= "share";
    public static final String POINT_KEY_GIFT_CENTER= "gift_center";
    public static final String POINT_KEY_SUBWAY_COIN= "surfwaycoin";
    public static final String POINT_KEY_SUBWAY_KEY= "surfwaykey";
    public static final String POINT_KEY_SUBWAY_BOARD= "surfwayslider";
    public static final String POINT_KEY_GO_CHANGE_USRNAME= "go_change_usrname";
    public static final String POINT_KEY_GO_CHANGE_PSW= "go_change_psw";
    public static final String POINT_KEY_PAGE_CHANGEUSR_CHANGE= "page_changeusr_change";
    public static final String POINT_KEY_PAGE_CHANGEPSW_CHANGE= "page_changepsw_change";
    public static final String POINT_KEY_GO_LOGIN= "go_login";
    public static final String POINT_KEY_GO_LOGOUT= "go_logout";
    public static final String POINT_KEY_PAGE_LOGIN_LOGIN= "page_login_login";
    public static final String POINT_KEY_PAGE_LOGIN_REGISTER= "page_login_register";
    public static final String POINT_KEY_PAGE_LOGIN_FORGET_PSW= "page_login_forgetpsw";
    public static final String POINT_KEY_PAGE_LOGIN_OPEN= "page_login_open";
    public static final String POINT_KEY_PAGE_REGISTER_REGISTER= "page_register_register";
    public static final String POINT_KEY_GO_PSW_BACK= "go_pswback";
    public static final String POINT_KEY_PAGE_PSW_BACK_SUBMIT= "page_pswback_submit";
    /**
     * Of the five check-in keys, four keep the spelling "cheack" in their values, but
     * POINT_KEY_CHECKIN_CHEACK_IN_NEW is "check_in_new", so a match on "cheack" alone misses it.
     */
    public static final String POINT_KEY_CHECKIN_CHEACK_IN= "cheack_in";
    public static final String POINT_KEY_CHECKIN_CHEACK_IN_1= "cheack_in_1";
    public static final String POINT_KEY_CHECKIN_CHEACK_IN_NEW= "check_in_new";
    public static final String POINT_KEY_CHECKIN_LIST_CHEACK_IN= "list_cheack_in";
    public static final String POINT_KEY_CHECKIN_TASK_CHEACK_IN= "task_cheack_in";
    public static final String POINT_KEY_AUTO_LOGIN= "auto_login";
    public static final String POINT_KEY_INSTALL_SELF= "install";
    public static final String POINT_KEY_MOUNT_RESULT= "mountresult";
    public static final String POINT_KEY_LAUNCH_GAME= "launchgame";
    public static final String POINT_KEY_HEADICON= "headicon_clk";
    public static final String POINT_KEY_SET_HEADICON= "set_headicon_select";
    public static final String POINT_KEY_DEFAULT_HEADICON_COMMIT= "default_headicon_commit";
    public static final String POINT_KEY_GALLERY_HEADICON_COMMIT= "gallery_headicon_commit";
    public static final String POINT_KEY_PHOTO_HEADICON_COMMIT= "photo_headicon_commit";
    public static final String POINT_KEY_UPDATE_ERR= "update_err";
    public static final String POINT_KEY_EMULATOR_USER= "emu_user";
    public static final String POINT_KEY_BANNER= "banner";
    public static final String POINT_KEY_BANNER_LAUNCHGAME = "banner_launchgame";
    public static final String POINT_KEY_GAME_LIST= "gamelist";
    public static final String POINT_KEY_GAME_DETAIL = "gamedetail";
    public static final String POINT_KEY_LAUNCHGAME_CLK = "launchgame_clk";
    /**
     * Both GREAT_RECOMMEND values spell "recommand", unlike the field names. The second is the
     * first with "_dl" appended, so a prefix match on "great_recommand_dlg" also catches
     * "great_recommand_dlg_dl".
     */
    public static final String POINT_KEY_GREAT_RECOMMEND_DLG = "great_recommand_dlg";
    public static final String POINT_KEY_GREAT_RECOMMEND_DLG_DL = "great_recommand_dlg_dl";
    /**
     * Each _POS key is a dialog key from above with "_pos" appended: "update_dlg" becomes
     * "update_dlg_pos", "install_dlg" becomes "install_dlg_pos", and "forupdate_dlg" becomes
     * "forupdate_dlg_pos".
     */
    public static final String POINT_KEY_UPDATE_DLG_POS= "update_dlg_pos";
    public static final String POINT_KEY_INSTALL_DLG_POS= "install_dlg_pos";
    public static final String POINT_KEY_FORUP_DLG_POS= "forupdate_dlg_pos";
    /**
     * The finish keys use "_dl_finish", so "forupdate_dl_finish" is not "forupdate_dlg" plus a
     * suffix; a prefix search on "forupdate_dlg" misses it, while one on "forupdate_dl" finds
     * both.
     */
    public static final String POINT_KEY_UPDATE_DL_FINISH= "update_dl_finish";
    public static final String POINT_KEY_FORUP_DLG_FINISH= "forupdate_dl_finish";
    public static final String POINT_KEY_RANK_SHARE= "rank_share";
    /**
     * These three keys hold "banner_battlegame", "battlegame" and "detail_battlegame"; the game
     * word in their field names doesn't appear in the recorded values.
     */
    public static final String POINT_KEY_FLAPPYBIRD_BANNER_BATTLEGAME= "banner_battlegame";
    public static final String POINT_KEY_FLAPPYBIRD_BATTLEGAME= "battlegame";
    public static final String POINT_KEY_FLAPPYBIRD_DETAIL_BATTLEGAME= "detail_battlegame";
    /**
     * The five SUSPENDING keys all start with "suspending_" and drop the RUNNING_GAME part of
     * their field names, so a prefix search on "suspending_" returns exactly this group among the
     * shown keys.
     */
    public static final String POINT_KEY_RUNNING_GAME_SUSPENDING_LEBI= "suspending_lebi";
    public static final String POINT_KEY_RUNNING_GAME_SUSPENDING_FRIEND="suspending_friend";
    public static final String POINT_KEY_RUNNING_GAME_SUSPENDING_EXPAND= "suspending_expand";
    public static final String POINT_KEY_RUNNING_GAME_SUSPENDING_SHRINK= "suspending_shrink";
    public static final String POINT_KEY_RUNNING_GAME_SUSPENDING_USER_INFO= "suspending_user_info";
    public static final String POINT_KEY_MENU = "menu";
    /**
     * POINT_KEY_NORMAL_SHARE is "menu_share", grouped by value with the menu keys rather than with
     * the share keys around it.
     */
    public static final String POINT_KEY_NORMAL_SHARE = "menu_share";
    public static final String POINT_KEY_MENU_USER_INFO = "menu_user_info";
    public static final String POINT_KEY_PSWERR_OVERTIMES = "pswerr_overtimes";
    public static final String POINT_KEY_LAUNCH_GAME_SHARE = "launch_game_share";
    public static final String POINT_KEY_QQ_SHARE = "qq_share";
    public static final String POINT_KEY_WEIXIN_SHARE = "weixin_share";
    public static final String POINT_KEY_LAUNCH_GAME_SHARE_CLK = "launch_game_share_clk";
    public static final String POINT_KEY_MY_GAME_LAUNCH_GAME= "mygame_launchgame";
    public static final String POINT_KEY_FAILED_DOWNLOAD= "failed_download";
    public static final String POINT_KEY_ERROR_DOWNLOAD= "error_download";
    public static final String POINT_KEY_DETAIL_DLGAME= "detail_dlgame";
    public static final String POINT_KEY_DETAIL_DLGAME_CANCEL= "detail_dlgame_cancel";
    public static final String POINT_KEY_DETAIL_DOWNLOAD= "detail_download";
    public static final String POINT_KEY_DOWNLOAD_GAME= "dlgame";
    public static final String POINT_KEY_DOWNLOAD_GAME_RESULT= "dlgame_result";
    public static final String POINT_KEY_DOWNLOAD_NOT_START= "dlgame_not_start";
    public static final String POINT_KEY_DOWNLOAD_CANCEL= "dlgame_cancel";
    /**
     * Each CRACK_ key is the matching download key above with "crack_" in front; "dlgame_cancel"
     * becomes "crack_dlgame_cancel". A prefix search on "dlgame" therefore returns none of the
     * crack events.
     */
    public static final String POINT_KEY_CRACK_DETAIL_DLGAME= "crack_detail_dlgame";
    public static final String POINT_KEY_CRACK_DETAIL_DLGAME_CANCEL= "crack_detail_dlgame_cancel";
    public static final String POINT_KEY_CRACK_DOWNLOAD_GAME= "crack_dlgame";
    public static final String POINT_KEY_CRACK_DOWNLOAD_GAME_RESULT= "crack_dlgame_result";
    public static final String POINT_KEY_CRACK_DOWNLOAD_NOT_START= "crack_dlgame_not_start";
    public static final String POINT_KEY_CRACK_DOWNLOAD_CANCEL= "crack_dlgame_cancel";
    public static final String POINT_KEY_INSTALLEDED_GAMES= "installedgames";
    public static final String POINT_KEY_UNINSTALLED_GAMES= "uninstalledgames";
    public static final String POINT_KEY_CRACK_GAME_DETAIL= "crack_gamedetail";
    public static final String POINT_KEY_INSTALL_GAME= "installgame";
    public static final String POINT_KEY_DETAIL_INSTALLGAME= "detail_installgame";
    public static final String POINT_KEY_DETAIL_LAUNCHGAME= "detail_launchgame";
    public static final String POINT_KEY_FLAPPYBIRD_RANK_CLK = "flappybird_rank_clk";
    public static final String POINT_KEY_FLAPPYBIRD_RANK_SHARE_CLK = "flappybird_rank_share_clk";
    public static final String POINT_KEY_FLAPPYBIRD_RANK_SHARE_QQ = "flappybird_rank_share_qq";
    public static final String POINT_KEY_FLAPPYBIRD_RANK_SHARE_QZONE = "flappybird_rank_share_qzone";
    public static final String POINT_KEY_FLAPPYBIRD_RANK_SHARE_WX = "flappybird_rank_share_wx";
    public static final String POINT_KEY_FLAPPYBIRD_RANK_SHARE_WXF = "flappybird_rank_share_wxf";
    public static final String POINT_KEY_NO_SUPPORT_UNINS= "no_support_unins";
    /**
     * The value "self_pkgname" shares no wording with the field name POINT_KEY_MYAPP_PKG, so
     * searches must use the value.
     */
    public static final String POINT_KEY_MYAPP_PKG= "self_pkgname";
    /**
     * The first three guide groups come in DONE/SKIP pairs whose values end in "_done_clk" and
     * "_skip_clk"; the user-name pair writes "usrnamechange" in its values. The two FINISH keys
     * after them are not paired.
     */
    public static final String POINT_KEY_GUIDE_REGISTER_DONE_CLK= "guide_register_done_clk";
    public static final String POINT_KEY_GUIDE_REGISTER_SKIP_CLK= "guide_register_skip_clk";
    public static final String POINT_KEY_GUIDE_PSW_CHANGE_DONE_CLK= "guide_pswchange_done_clk";
    public static final String POINT_KEY_GUIDE_PSW_CHANGE_SKIP_CLK= "guide_pswchange_skip_clk";
    public static final String POINT_KEY_GUIDE_USER_NAME_CHANGE_DONE_CLK= "guide_usrnamechange_done_clk";
    public static final String POINT_KEY_GUIDE_USER_NAME_CHANGE_SKIP_CLK= "guide_usrnamechange_skip_clk";
    public static final String POINT_KEY_GUIDE_FINISH_LEBI_CLK= "guide_finish_lebi_clk";
    public static final String POINT_KEY_GUIDE_FINISH_ZHAOLE_CLK= "guide_finish_zhaole_clk";
    /**
     * The two page keys for the password-recovery setup end in "_set" and "_skip", while the guide
     * pair after them ends in "_done_clk" and "_skip_clk", the same shape as the earlier guide
     * keys.
     */
    public static final String POINT_KEY_PAGE_SET_PSW_BACK_SET = "page_setpswback_set";
    public static final String POINT_KEY_PAGE_SET_PSW_BACK_SKIP = "page_setpswback_skip";
    public static final String POINT_KEY_GUIDE_SET_PSW_BACK_DONE_CLK = "guide_setpswback_done_clk";
    public static final String POINT_KEY_GUIDE_SET_PSW_BACK_SKIP_CLK = "guide_setpswback_skip_clk";
    /**
     * Both launch share keys use "savemoney_share" in their values, which has nothing in common
     * with the field names, and the CLK variant ends in "_dlg", not "_clk".
     */
    public static final String POINT_KEY_LAUNCH_IGL_SHARE = "savemoney_share";
    public static final String POINT_KEY_LAUNCH_IGL_SHARE_CLK = "savemoney_share_dlg";

    //statics end
    public static final String LOST_PSW_SRC_GUIDE_POST_SET_PSW = "post_set_psw";
    public static final String LOST_PSW_SRC_REGISTER = "register";
    public static final String LOST_PSW_SRC_SETTING = "setting";
    /**
     * LOST_PSW_SRC_GUIDE_REGISTER and GUIDE_FINISH_SRC_REGISTER are both "guide_register", so a
     * received source string alone can't say which constant produced it. The words "register" and
     * "login" likewise appear as values in two different groups here.
     */
    public static final String LOST_PSW_SRC_GUIDE_REGISTER = "guide_register";
    public static final String GUIDE_FINISH_SRC_REGISTER = "guide_register";
    public static final String GUIDE_FINISH_SRC_LOGIN = "guide_login";
    public static final String REGISTER_SRC_GUIDE = "guide";
    public static final String REGISTER_SRC_LOGIN = "login";

    /**
     * Table names are short codes. Every column constant below begins with its table's name
     * followed by four digits: COLUMN_MSG_MSGID "a10001" is "a1" plus "0001", and
     * COLUMN_GAME_TABLE_LAST_TIME "i10001" is "i1" plus "0001". Keeping that pattern keeps each
     * column name unique across tables.
     */
    public static final String TABLE_NAME_MSG =     "a1";
    public static final String TABLE_NAME_TIME = "b1";
    public static final String TABLE_NAME_GAME_THIRD_PARTY  = "f1";
    public static final String TABLE_NAME_GAME_ZHAOLE = "e1";
    public static final String TABLE_NAME_GAME_LOCAL = "g1";
    public static final String TABLE_NAME_GAME_BATTLE = "h1";
    public static final String TABLE_NAME_GAME_TIME=    "i1";

    /**
     * Message columns run from a10001 to a10017 in declaration order without gaps, so the next
     * column here would be a10018.
     */
    public static final String COLUMN_MSG_MSGID = "a10001";
    public static final String COLUMN_MSG_SENDER = "a10002";
    public static final String COLUMN_MSG_GROUP_ID ="a10003";
    public static final String COLUMN_MSG_GROUP_MSG = "a10004";
    public static final String COLUMN_MSG_RECEIVER ="a10005";
    public static final String COLUMN_MSG_CATEGORY = "a10006";
    public static final String COLUMN_MSG_TIME = "a10007";
    public static final String COLUMN_MSG_AUTHORITY_ID = "a10008";
    public static final String COLUMN_MSG_AUTHORITY_RECEIVER = "a10009";
    public static final String COLUMN_MSG_ACTION = "a10010";
    public static final String COLUMN_MSG_STATUS = "a10011";
    public static final String COLUMN_MSG_POP = "a10012";
    public static final String COLUMN_MSG_UI = "a10013";
    public static final String COLUMN_MSG_STATUS_JSON = "a10014";
    public static final String COLUMN_MSG_DISPLAY_TYPE = "a10015";
    public static final String COLUMN_MSG_DISPLAY_CONTENT_JSON = "a10016";
    public static final String COLUMN_MSG_EXPIRE = "a10017";
    /**
     * The two time columns begin with "b1", the value of TABLE_NAME_TIME, and are numbered 0001
     * and 0002.
     */
    public static final String COLUMN_TIME_LASTTIME = "b10001";
    public static final String COLUMN_TIME_RECEIVER = "b10002";

    /**
     * Game columns begin with "e1", the value of TABLE_NAME_GAME_ZHAOLE, and run from e10001 to
     * e10029 without gaps.
     */
    public static final String COLUMN_GAME_ID = "e10001";
    public static final String COLUMN_GAME_ORDER = "e10002";
    public static final String COLUMN_GAME_GAME_ID = "e10003";
    public static final String COLUMN_GAME_GAME_VERSION = "e10004";
    public static final String COLUMN_GAME_GAME_VERSION_CODE = "e10005";
    public static final String COLUMN_GAME_GAME_NAME = "e10006";
    public static final String COLUMN_GAME_GAME_PATCH_NAME = "e10007";
    public static final String COLUMN_GAME_PKG_NAME = "e10008";
    public static final String COLUMN_GAME_PKG_VERSION = "e10009";
    public static final String COLUMN_GAME_PKG_SIGNATURE = "e10010";
    public static final String COLUMN_GAME_PKG_SIZE = "e10011";
    public static final String COLUMN_GAME_PKG_MD5 = "e10012";
    public static final String COLUMN_GAME_PKG_PRIORITY = "e10013";
    public static final String COLUMN_GAME_PKG_DOWNLOAD_URL = "e10014";
    public static final String COLUMN_GAME_PKG_LOGO_URL = "e10015";
    public static final String COLUMN_GAME_PKG_LIST_DESC = "e10016";
    public static final String COLUMN_GAME_SHOW_RECOMMEND_FLAG = "e10017";
    public static final String COLUMN_GAME_SHOW_NEW_GAME_FLAG = "e10018";
    public static final String COLUMN_GAME_SHOW_GIFT_FLAG = "e10019";
    public static final String COLUMN_GAME_SHOW_PKG_SELECT_WINDOW = "e10020";
    public static final String COLUMN_GAME_SHOW_GAME_DETAIL = "e10021";
    public static final String COLUMN_GAME_DETAIL_PKG_DESC = "e10022";
    public static final String COLUMN_GAME_DETAIL_GAME_DESC = "e10023";
    public static final String COLUMN_GAME_DETAIL_SCREEN_SHOTS = "e10024";
    public static final String COLUMN_GAME_SHOW_PKG_RECOMMEND_WINDOW = "e10025";
    public static final String COLUMN_GAME_SHOW_MSG_WINDOW = "e10026";
    public static final String COLUMN_GAME_LAST_TIME = "e10027";
    public static final String COLUMN_GAME_START_DIALOG_JSON = "e10028";
    public static final String COLUMN_GAME_PKG_NAME_MD5 = "e10029";
    /**
     * COLUMN_GAME_TABLE_LAST_TIME begins with "i1", the value of TABLE_NAME_GAME_TIME, not with
     * "e1" like the game columns above it.
     */
    public static final String COLUMN_GAME_TABLE_LAST_TIME = "i10001";


    public static final String SERVICE = "service";

    /**
     * SDK view IDs run from 0 to 19 without gaps. SDK_VIEW_TYPE_LOGIN takes 3 despite its TYPE
     * wording, and SDK_VIEW_ID_GOTO_GAME stands apart at 199, leaving 20 to 198 unused.
     */
    public static final int SDK_VIEW_ID_BASE = 0;
    public static final int SDK_VIEW_ID_RANKING = 1;
    public static final int SDK_VIEW_ID_SHARE = 2;
    public static final int SDK_VIEW_TYPE_LOGIN = 3;
    public static final int SDK_VIEW_ID_MAIN = 4;
    public static final int SDK_VIEW_ID_MATCH_DETAIL = 5;
    public static final int SDK_VIEW_ID_MATCH_FINISH = 6;
    public static final int SDK_VIEW_ID_MATCH_RULE = 7;
    public static final int SDK_VIEW_ID_MATCH_COINS_MALL= 8;
    public static final int SDK_VIEW_ID_MATCH_LOTTERY = 9;
    public static final int SDK_VIEW_ID_GAME_OR_ZHAOLE = 10;
    public static final int SDK_VIEW_ID_RECOMMEND = 11;
    public static final int SDK_VIEW_ID_LAUNCH_OR_MATCH = 12;
    public static final int SDK_VIEW_ID_GAME_LOTTERY = 13;
    public static final int SDK_VIEW_ID_USER_LOGIN = 14;
    public static final int SDK_VIEW_ID_USER_REGISTER = 15;
    public static final int SDK_VIEW_ID_ENTRANCE_SELECTION = 16;
    public static final int SDK_VIEW_ID_GET_GAME_INFO = 17;
    public static final int SDK_VIEW_ID_TELVITRA_GIFT = 18;
    public static final int SDK_VIEW_ID_NOTE = 19;
    public static final int SDK_VIEW_ID_GOTO_GAME = 199;

    public static final int LAUNCH_TELVITRA_NOTIFACTION = 1;

    /**
     * These hold 1 to 4, the same numbers as SDK_VIEW_ID_RANKING, SDK_VIEW_ID_SHARE,
     * SDK_VIEW_TYPE_LOGIN and SDK_VIEW_ID_MAIN. A change to one set leaves the other alone, so any
     * comparison across the two sets stops matching.
     */
    public static final int ACTIVITY_TYPE_RANKING = 1;
    public static final int ACTIVITY_TYPE_SHARE = 2;
    public static final int ACTIVITY_TYPE_LOGIN = 3;
    public static final int ACTIVITY_TYPE_MAIN = 4;

    /**
     * Share types are 1 to 4 with no 0, so a zero from an unset int never equals any of them.
     */
    public static final int SHARE_TYPE_NORMAL = 1;
    public static final int SHARE_TYPE_LAUNCH_IG = 2;
    public static final int SHARE_TYPE_LAUNCH_GAME = 3;
    public static final int SHARE_TYPE_RANKING_IMG = 4;


    /**
     * The numbers in the "keysN" values follow no declaration order: INTENT_ACTIVITY_TYPE is
     * "keys23" and INTENT_GAME_GAMEID is "keys21". A new key must be checked against every "keysN"
     * value in the class to stay unique.
     */
    public static final String INTENT_ACTIVITY_TYPE = "keys23";
    public static final String INTENT_GAME_GAMEID = "keys21";
    public static final String INTENT_GAME_SCORE = "keys22";
    public static final String INTENT_GAME_SHARE_TYPE = "keys24";
    public static final String INTENT_GIFT_CENTER_GUIDE = "keys25";
    public static final String INTENT_GAME_TYPE = "game_type";
    //dialog intents
    public static final String INTENT_DIALOG_KEYS = "keys1";
    public static final String INTENT_DIALOG_COINS = "keys2";
    public static final String INTENT_DIALOG_BOARDS = "keys3";
    public static final String INTENT_DIALOG_TYPE = "keys4";
    public static final String INTENT_DIALOG_GAME = "keys5";
    public static final String INTENT_DIALOG_RESULT="keys6";
    /**
     * INTENT_DIALOG_PKNAME, INTENT_DIALOG_PARAM and INTENT_DIALOG_JAR_PATH hold "keys7", "keys8"
     * and "keys9", the same strings as INTENT_GAME_PKNAME, INTENT_GAME_PARAM and
     * INTENT_GAME_JAR_PATH below. Used as keys in one map or bundle, each pair addresses a single
     * entry, so writing under one name overwrites the value stored under the other.
     */
    public static final String INTENT_DIALOG_PKNAME="keys7";
    public static final String INTENT_DIALOG_PARAM="keys8";
    public static final String INTENT_DIALOG_JAR_PATH="keys9";
    public static final String INTENT_DIALOG_GAMEID = "keys10";
    public static final String INTENT_GAME_PKNAME="keys7";
    public static final String INTENT_GAME_PARAM="keys8";
    public static final String INTENT_GAME_JAR_PATH="keys9";

    /**
     * The game-running keys use the separate prefix "grkeys", so they can't collide with any
     * "keysN" value.
     */
    public static final String INTENT_GAME_RUNNING_PARAM = "grkeys1";
    public static final String INTENT_GAME_RUNNING_MYINFO = "grkeys2";
    public static final String INTENT_GAME_RUNNING_COMNAME = "grkeys3";


    public static final String INTENT_MATCH_DETAIL_TYPE = "keys26";
    public static final String INTENT_MATCH_APPINFO = "keys27";
    public static final String INTENT_MATCH_ID = "keys28";

    /**
     * Match detail types are 1 to 4 with no 0, so an unset int matches none of them.
     */
    public static final int MATCH_DETAIL_TYPE_UNINSTALL = 1;
    public static final int MATCH_DETAIL_TYPE_NEED_UPDATE = 2;
    public static final int MATCH_DETAIL_TYPE_NOT_SELF_APK = 3;
    public static final int MATCH_DETAIL_TYPE_OFFLINE = 4;

    public static final String INTENT_APPSTATUS_CHANGE = "statuschange";
    public static final String INTENT_CHANNEL_ID = "keys37";
    public static final String INTENT_MATCH_JAR_MD5 = "keys38";
    public static final String INTENT_OPEN_URL = "keys39";

    public static final String INTENT_SDK_LAUNCH_MODE = "keys41";

    public static final String INTENT_THIRD_SHARE_TYPE = "thirdshare_type";
    public static final String INTENT_SHARE_TYPE = "share_type";
    public static final String INTENT_LAUNCH_TELVITRA_TYPE = "launch_type";

    public static final String INTENT_APPINFO_DATA = "keys69";
    public static final String INTENT_OPEN_URL_ACTION = "keys70";


    /**
     * Third-party share types take 2 to 5; nothing here is 1, so a 1 read under
     * INTENT_THIRD_SHARE_TYPE matches none of them.
     */
    public static final int INTENT_THIRD_SHARE_TYPE_TEXT = 2;
    public static final int INTENT_THIRD_SHARE_TYPE_IMAGE = 3;
    public static final int INTENT_THIRD_SHARE_TYPE_IMAGELINK = 4;
    public static final int INTENT_THIRD_SHARE_TYPE_LINKMSG = 5;

    /**
     * The share string keys share_string1 to share_string7 each appear once but are listed out of
     * order: the title is share_string5 and the context share_string1.
     */
    public static final String INTENT_THIRD_SHARE_TITLE = "share_string5";
    public static final String INTENT_THIRD_SHARE_IMAGE_PATH = "share_string2";
    public static final String INTENT_THIRD_SHARE_CONTEXT = "share_string1";
    public static final String INTENT_THIRD_SHARE_LINK_URL = "share_string3";
    public static final String INTENT_THIRD_SHARE_ACTION = "share_string7";
    public static final String INTENT_THIRD_SHARE_INT = "share_string6";
    public static final String INTENT_THIRD_SHARE_STRING4 = "share_string4";

    /**
     * INTENT_APPINFO_DETAIL is "appinfo_data", while INTENT_APPINFO_DATA is "keys69"; the first's
     * value resembles the second's name, but the keys are different strings and never reach the
     * same entry.
     */
    public static final String INTENT_APPINFO_DETAIL = "appinfo_data";

    public static final int VERSION_SET_LOST_PSW = 1;
    public static final int VERSION_GET_LOST_PSW = 1;
    public static final int VERSION_GET_DEFAULT_AVATAR_LIST = 1;
    public static final int VERSION_SET_AVATAR = 1;
    public static final int VERSION_GET_AVATAR = 1;
    public static final int VERSION_GET_MATCHE_INFO = 1;
    public static final int VERSION_GET_SEARCH_RECOMMEND = 1;
    public static final int VERSION_GET_LEVEL_RULE = 1;
    public static final int VERSION_GAME_SEARCH = 1;
    public static final int VERSION_BBS_SERVER = 1;

    /**
     * ALL_GAMES_ID_MODE is 100000 and THIRD_PARTY_GAMES_ID_MODE is 10000, a factor of ten apart.
     * 10000 also equals TYPE_SOFT_REF and LAUNCH_GAME_STATUS_LAUCH_ZHAOLE, so the number alone
     * doesn't say which meaning applies.
     */
    public static final int ALL_GAMES_ID_MODE = 100000;
    public static final int THIRD_PARTY_GAMES_ID_MODE = 10000;
    public static final String ALL_GAME_JSON_VERSION = "all_games";
    public static final String THIRD_PARTY_GAME_JSON_VERSION = "third_games";

    /**
     * The subtab types 0 to 2 each have one row, in type order, in MYGAME_SUBTAB_TYPE_CONFIG
     * below, and each row's first column repeats its type. For example, row 1 is {1, 0, 1, 1, 1},
     * starting with MYGAME_SUBTAB_TYPE_THIRDPARTY. Every row has five ints. The array reference is
     * final but its elements are not, so any code can change an entry and every reader sees the
     * change.
     */
    public static final int MYGAME_SUBTAB_TYPE_ZHAOLE = 0;
    public static final int MYGAME_SUBTAB_TYPE_THIRDPARTY = 1;
    public static final int MYGAME_SUBTAB_TYPE_ALLGAMES = 2;
    // one row per subtab type
    public static final int[][] MYGAME_SUBTAB_TYPE_CONFIG = {
            {0, 1, 1, 0, 0},
            {1, 0, 1, 1, 1},
            {2, 0, 0, 0, 0}
    };


    public static final int NOT_LOGIN_TIMES = 30;
    public static final int UPDATE_TYPE_NONE_UPDATE = 0;
    public static final int UPDATE_TYPE_SUGGEST = 1;
    public static final int UPDATE_TYPE_FORCE = 2;
    /**
     * UPDATE_TYPE_GAME_PATCH is 1, the same value as UPDATE_TYPE_SUGGEST, so a 1 can't tell the
     * two apart without knowing which group it came from.
     */
    public static final int UPDATE_TYPE_GAME_PATCH = 1;

    /**
     * The table ids are declared out of order but take 0 to 3: ZHAOLE 0, THIRD_PARTY 1, LOCAL 2,
     * BATTLE 3, following the same suffixes as the TABLE_NAME_GAME_ constants.
     */
    public static final int TABLE_ID_GAME_THIRD_PARTY  = 1;
    public static final int TABLE_ID_GAME_ZHAOLE = 0;
    public static final int TABLE_ID_GAME_LOCAL = 2;
    public static final int TABLE_ID_GAME_BATTLE = 3;

    /**
     * -1 lies outside the 0 to 3 taken by the other TABLE_ID_GAME_ constants, so it never equals a
     * real table id.
     */
    public static final int TABLE_ID_GAME_UNKNOWN = -1;

    /**
     * GAME_CRACK_APK and GAME_CRACK_SELF_APK are 1 and 4; 2 and 3 are not taken by any name here.
     */
    public static final int GAME_CRACK_APK = 1;
    public static final int GAME_CRACK_SELF_APK = 4;

    /**
     * GAME_FLAG_SUCCESS is 0, GAME_FLAG_LOADING is 1 and GAME_FLAG_SUCCESS_RESTART is 2, while
     * GAME_FLAG_FAILED, GAME_FLAG_REMOVE_FLOAT and GAME_FLAG_MOVE_TO_RIGHT are -1, -2 and -3. A
     * test such as flag < 0 matches all three negative values, not only GAME_FLAG_FAILED.
     */
    public static final int GAME_FLAG_FAILED = -1;
    public static final int GAME_FLAG_LOADING = 1;
    public static final int GAME_FLAG_SUCCESS = 0;
    public static final int GAME_FLAG_SUCCESS_RESTART = 2;
    public static final int GAME_FLAG_REMOVE_FLOAT = -2;
    public static final int GAME_FLAG_MOVE_TO_RIGHT = -3;

    /**
     * Float commands are numbered 1 to 6 without gaps, with no 0.
     */
    public static final int GAME_RUNNING_FLOAT_CREATE_ICON = 1;
    public static final int GAME_RUNNING_FLOAT_RESTORE = 2;
    public static final int GAME_RUNNING_FLOAT_CLOSE = 3;
    public static final int GAME_RUNNING_FLOAT_CREATE_PANEL = 4;
    public static final int GAME_RUNNING_FLOAT_REMOVE_PANEL = 5;
    public static final int GAME_RUNNING_FLOAT_ICONVIEW_MOVING = 6;

    public static final int GAME_RECOMMEND_NONE = 0;

    /**
     * Each value from 1 to 6 in this block belongs to two names: GAME_TYPE_BOUTIQUE shares 1 with
     * a later name, GAME_TYPE_BATTLE shares 2, and so on up to 6. A switch may carry only one
     * label per value, and a stored type can't tell which of its two names was meant.
     */
    public static final int GAME_TYPE_BOUTIQUE = 1;       //精品游戏
    public static final int GAME_TYPE_BATTLE = 2;           //乐比战
    public static final int GAME_TYPE_MULTIPLAYER = 3;      //赵乐多人游戏
    public static final int GAME_TYPE_XIONGDAKUIPAO = 3;
    public static final int GAME_TYPE_GLOFTDMCN = 1;
    public static final int GAME_TYPE_HAPPYELEMENTS_ANIMAL = 2;
    public static final int GAME_TYPE_THIRDPARTY = 4;
    public static final int GAME_TYPE_BABA = 4;       //八把
    public static final int GAME_TYPE_MYALLGAMES = 5;       //中的所有游戏
    public static final int GAME_TYPE_PVZ2CTHD = 6;
    public static final int GAME_TYPE_SUBWAYSUREF = 5;
    public static final int GAME_TYPE_GAMEHOUSE = 6;

    /**
     * The value is written in uppercase hex. String.equals is case-sensitive, so a digest rendered
     * in lowercase must be upper-cased, or compared with equalsIgnoreCase, before it can match.
     */
    public static final String OUR_GAME_MD6 = "0B93CCF40960DBA0A536B6EA730237BB";

    /**
     * DOWNLOAD_GAME_TIMES is 3, while the download states run from 3001 to 3006 without gaps, far
     * from every other code in this class.
     */
    public static final int DOWNLOAD_GAME_TIMES = 3;
    public static final int UNDOWNLOAD = 3001;
    public static final int DOWNLOADING = 3002;
    public static final int DOWNLOADED = 3003;
    public static final int INSTALLED = 3004;
    public static final int PROGRESS_CHANGED = 3005;
    public static final int DOWNLOAD_EXCP = 3006;

    /**
     * These reasons are Strings, not ints. Compare them with equals, since == on Strings compares
     * references, and an int from 0 to 4 won't match without first being converted to text.
     */
    public static final String DOWNLOAD_NOT_START_URL_ISSUE = "0";     //Url有问题
    public static final String DOWNLOAD_NOT_START_NETWORK_ISSUE = "1";  //网络有问题
    public static final String DOWNLOAD_NOT_START_SDCARD_EXIST_ISSUE = "2"; //SDCard不存在
    public static final String DOWNLOAD_NOT_START_SDCARD_WRITE_ISSUE = "3"; //SDCard写权限问题
    public static final String DOWNLOAD_NOT_START_GPRS_ISSUE = "4";     //GPRS下载

    /**
     * GAME_ID_NOT_INSTALLED (-1) and GAME_ID_INSTALLED_NOT_TELVITRA (0) sit below every positive
     * id here, and GAME_ID_TELVITRA is 8888. Two names both hold 45, so a game id of 45 matches
     * either one.
     */
    public static final int GAME_ID_NOT_INSTALLED = -1;
    public static final int GAME_ID_INSTALLED_NOT_TELVITRA = 0;
    public static final int GAME_ID_TELVITRA = 8888;
    public static final int GAME_ID_FLAPPYBIRD = 45;
    public static final int GAME_ID_DOTGEARS_FLAPPYBIRD = 45;
    public static final int GAME_ID_SUBWAY2 = 47;
    public static final int GAME_ID_DOTGEARS_SWING = 59;
    public static final int GAME_ID_SUBWAY = 73;
    public static final int GAME_ID_ANIMAL = 75;
    public static final int GAME_ID_BOBBLE = 82;
    public static final String GAME_FLAPPYBIRD = "com.dotgears.flappybird";
    public static final String GAME_SWING = "com.dotgears.swing";
    public static final String GAME_TEMPLERUNZH1 = "com.imangi.templerunzh";
    public static final String GAME_TEMPLERUNZH2 = "com.imangi.templerun2";
    public static final String GAME_PVZ2CTHD = "com.popcap.pvz2";
    public static final String GAME_BABA2 = "com.kunpo.babaqunaer2m";
    public static final String QIHOO_ROOT_TOOL_NAME = "com.qihoo.permroot";
    public static final String QIHOO_ROOT_PKG_NAME="com.qihoo.root";
    public static final String BAIDU_ROOT_PKG_NAME="com.baidu.easyroot";
    /**
     * Despite the PKG in its name, ROOT_PKG_NAME is a file name ending in .apk, like PKG_NAME,
     * whereas the names above it are dotted package-style strings.
     */
    public static final String ROOT_PKG_NAME="RootApp.apk";

    /**
     * Root outcome codes run from 0 to 5, then PHONE_READY_ENTER jumps to 7; nothing here takes 6.
     */
    public static final int PHONE_FREE_ROOT_SUCCESS = 0;
    public static final int PHONE_FREE_ROOT_NETWORK_ISSUE = 1;
    public static final int PHONE_FREE_ROOT_UNSUPPORT = 2;
    public static final int PHONE_FREE_ROOT_UNKNOWN = 3;
    public static final int PHONE_FREE_ROOT_ERROR = 4;
    public static final int PHONE_ROOT_NOT_READY = 5;
    public static final int PHONE_READY_ENTER = 7;

    /**
     * TYPE_SOFT_REF and TYPE_REF are 10000 and 10001, the same numbers as
     * LAUNCH_GAME_STATUS_LAUCH_ZHAOLE and LAUNCH_GAME_STATUS_LAUCH_THIRDY, so values from these
     * groups can't be told apart by number alone.
     */
    public static final int TYPE_SOFT_REF = 10000;
    public static final int TYPE_REF      = 10001;

    /**
     * ONLINE_INFO_JSON_TMP is ONLINE_INFO_JSON_IN_DATA with ".tmp" appended, so a suffix test on
     * ".json" matches the first but not the second.
     */
    public static final String BANNER_JSON_IN_DATA = "banner.json";
    public static final String ONLINE_INFO_JSON_IN_DATA = "onlineinfo.json";
    public static final String ONLINE_INFO_JSON_TMP = "onlineinfo.json.tmp";
    public static final String UPDATE_JSON_IN_DATA = "update.json";

    public static final String JSON_CODE = "code";
    public static final String JSON_RESULT = "result";
    public static final String JSON_DESC = "desc";
    /**
     * JSON_VERSION and JSON_BANNER_IMG_VERSION are both "version", so within one JSON object they
     * read and write the same field.
     */
    public static final String JSON_VERSION = "version";
    public static final String JSON_SIZE = "size";
    public static final String JSON_DOWNLOAD_URL = "download";
    public static final String JSON_NAME = "name";
    public static final String JSON_SCORE = "score";
    public static final String JSON_SHORT_DESC = "shortDesc";
    public static final String JSON_FULL_DESC = "fullDesc";
    public static final String JSON_DESCRIPTION = "description";
    public static final String JSON_DATA = "data";
    public static final String JSON_TYPE = "type";
    public static final String JSON_TYPE_VALUE = "type_value";
    public static final String JSON_ID = "id";
    /**
     * JSON_IMAGE_URL ("imageUrl") and JSON_IMG_URL ("imgUrl") are different fields despite their
     * similar names; reading one never returns a value stored under the other.
     */
    public static final String JSON_IMAGE_URL = "imageUrl";
    public static final String JSON_IMG_URL = "imgUrl";
    public static final String JSON_IMAGES = "images";
    public static final String JSON_SCREEN_IMAGES = "screenImages";
    public static final String JSON_LOGO_URL = "logoUrl";
    public static final String JSON_IG_VERSION = "ig_ver";
    public static final String JSON_PACKAGE_NAME = "pkg";
    public static final String JSON_PACKAGE_NAME2 = "pkg2";
    public static final String JSON_REPLACE = "replace";
    public static final String JSON_JSONVER = "json_ver";
    public static final String JSON_BANNER_IMG_VERSION = "version";
    public static final String JSON_ONLINE = "online";
    public static final String JSON_CRACK = "crack";
    public static final String JSON_PATCH_VER = "patch_ver";
    public static final String JSON_PATCH_NAME = "patchName";
    public static final String JSON_GAME_PATCH_VER = "gamePatchVer";
    public static final String JSON_APK_INFO = "apkinfo";
    public static final String JSON_BATTLE_DATA = "battle_data";
    public static final String JSON_HANDLE = "handle";
    public static final String JSON_MD5 = "md5";
    public static final String JSON_MD6 = "md6";
    public static final String JSON_NEWGAME = "newgame";
    public static final String JSON_ORDER_ID = "orderid";
    public static final String JSON_PRIORITY = "priority";
    public static final String JSON_RATE = "rate";
    public static final String JSON_RECOMMEND = "recommend";
    public static final String JSON_STATUS = "status";
    public static final String JSON_UPDATE_DATE = "updateDate";
    public static final String JSON_USER = "user";
    /**
     * DATA_PATH_NAME and DB_PATH_NAME are bare names with no separator, so they must be joined to
     * a parent path; GAME_PATCH_NAME is a zip file name.
     */
    public static final String DATA_PATH_NAME = "telvitra";
    public static final String DB_PATH_NAME = "db";
    public static final String GAME_PATCH_NAME = "GamePatch.zip";

    /**
     * Data result codes span 190 to 196 but are declared out of order, with 194 unused.
     * DATA_OVER_CODE is a separate -1, the same value as ERR_MSG_NO_IMPLEMENT.
     */
    public static final int DATA_SUCC = 190;
    public static final int DATA_FAIL = 192;
    public static final int DATA_OVER = 191;
    public static final int DATA_OVER_CODE = -1;

    public static final int DATA_EXCEP = 193;
    public static final int NEXT_PAGE = 195;
    public static final int DO_NOTHINGS = 196;

    /**
     * 5 * 1000 is computed as the int 5000 and then widened to long; the product is far below int
     * overflow, so the cast changes only the type.
     */
    public static final long DURATION_REFRESH_MATCH_ON_LINE =  (long) (5 * 1000);


    /**
     * The DBINFO_NAME_ and DB_NAME_ values are digit strings, except DB_NAME_GAME, which carries a
     * "db" prefix. All four values differ, so no two of them name the same entry.
     */
    public static final String DBINFO_NAME_MSG = "20000001";
    public static final String DBINFO_NAME_GAME = "60000001";

    public static final String DB_NAME_MSG = "10000001";
    public static final String DB_NAME_GAME = "db50000001";

    /**
     * DB_SYSTEM_USERNAME is the four-character String "null", not a null reference. A null check
     * never matches it, and a user name that is actually null won't equal it through equals.
     */
    public static final String DB_SYSTEM_USERNAME = "null";

    /**
     * Online types are declared in the order 2, 1, 3; ONLINE_TYPE_LOCAL_LAUNCH is the 1 even
     * though it is listed second.
     */
    public static final int ONLINE_TYPE_ZHAOLE_LAUNCH = 2;
    public static final int ONLINE_TYPE_LOCAL_LAUNCH = 1;
    public static final int ONLINE_TYPE_DETAIL_LAUNCH = 3;

    /**
     * Launch statuses run from 10000 to 10004 without gaps, in declaration order.
     */
    public static final int LAUNCH_GAME_STATUS_LAUCH_ZHAOLE = 10000;
    public static final int LAUNCH_GAME_STATUS_LAUCH_THIRDY = 10001;
    public static final int LAUNCH_GAME_STATUS_GAME_UPDATE = 10002;
    public static final int LAUNCH_GAME_STATUS_GAME_REPLACE = 10003;
    public static final int LAUNCH_GAME_STATUS_WITH_SERVER = 10004;

    /**
     * GAME_HANDLE_THIRD_PARTY, GAME_HANDLE_WITH_BIG_GIFT and GAME_HANDLE_WITH_SERVER each have a
     * single distinct bit set, so OR-ing them gives a value from which each can be tested with &.
     * For example, 1 | 16 = 17, 17 & 16 = 16 and 17 & 4 = 0. GAME_HANDLE_DEFAULT is 0, which no &
     * test can detect.
     */
    public static final int GAME_HANDLE_DEFAULT = 0;     //游戏娃娃只上传数据。不参数逻辑
    public static final int GAME_HANDLE_THIRD_PARTY = 1;  //第三方游戏
    public static final int GAME_HANDLE_WITH_BIG_GIFT = 4;  //有大棒棒的
    public static final int GAME_HANDLE_WITH_SERVER = 16;  //需要连接服务器的

    public static final String MARKET_FLAG_KEY = "market_flag_key";

}
