package com.fenretec.weatherwidgetpro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
