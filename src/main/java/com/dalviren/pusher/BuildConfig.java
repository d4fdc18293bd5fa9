package com.dalviren.pusher;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
