/*
 * Holds one shared boxed integer constant.
 */
package com.valtavo.code;

public final class Constants {
    public static final Integer ONE = 1;
}
