package com.zalvavan.android.choto;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
