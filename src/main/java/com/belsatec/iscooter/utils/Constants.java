package com.belsatec.iscooter.utils;

public class Constants {
    // The preferences file name; LFBluetootService also uses it as its intent prefix.
    public static final String PREFERENCES_PREFENCE_NAME = "com.belsatec.iscooter";
    public static final String PREFERENCES_BLUETOOTH_PASSWORD = "bluetooth_password";
    // "KMH" or "MPH"
    public static final String PREFERENCES_UNIT = "unit";
    public static final String PREFERENCES_IS_FIRST_LAUNCH_MAIN = "is_first_launch_main";
    // The store's details page; the package name is appended.
    public static final String UPDATE_URL = "https://play.google.com/store/apps/details?id=";
    // The feedback server: no address is known and FeedBackActivity.post() is never called.
    public static final String USER_URL = "";
}
