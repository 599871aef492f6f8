package com.drarivel.Kancho;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
