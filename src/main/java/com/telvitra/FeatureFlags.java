/*
 * Holds one flag; parsing the string "true" makes ADS_ENABLED true whenever the class loads.
 */
package com.telvitra;

public final class FeatureFlags {
    public static final boolean ADS_ENABLED = Boolean.parseBoolean("true");
}
