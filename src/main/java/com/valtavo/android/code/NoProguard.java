package com.valtavo.android.code;

/**
 * Marker for classes whose names and fields must survive shrinking (e.g. Gson beans).
 */
public interface NoProguard {
}
