package com.telvitra.runningjar;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
