package com.evrerix.tvtime;

public final class BuildConfig {
    // Application ID
    public static final String APPLICATION_ID = "com.evrerix.tvtime";

    // Build type e.g. "release", "debug"
    public static final String BUILD_TYPE = "release";

    // Version of the app
    public static final int VERSION_CODE = 56;
    public static final String VERSION_NAME = "2.6.7";

    // Flag to indicate whether the app is built in debug mode
    public static final boolean DEBUG = false;

    // Other buildConfig fields
    public static final String TMDB_API_KEY = "YOUR_TMDB_API_KEY";
}
