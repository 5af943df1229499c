package com.galsalia.tv.sntv;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
