package com.telvitra.util;

import java.util.Random;

/** Pictures of the new screens: a random one of the image server's sample pictures. */
public class ImageUtil {
    static final String IMAGE_BASE = "http://img.telvitra.example/img/random/";
    static final int IMAGE_COUNT = 8;
    private static final Random random = new Random();

    public static String getRandomUrl() {
        return IMAGE_BASE + (random.nextInt(IMAGE_COUNT) + 1) + ".png";
    }
}
