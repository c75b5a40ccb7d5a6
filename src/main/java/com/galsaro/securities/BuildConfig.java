package com.galsaro.securities;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
