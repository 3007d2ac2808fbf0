package com.telvitra.battle;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
}
