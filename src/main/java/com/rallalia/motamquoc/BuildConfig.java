package com.rallalia.motamquoc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
