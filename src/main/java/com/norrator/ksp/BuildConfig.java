package com.norrator.ksp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
