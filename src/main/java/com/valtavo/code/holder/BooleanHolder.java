/*
 * Carries one boolean, set once in the constructor and never changed.
 */
package com.valtavo.code.holder;

public class BooleanHolder {
    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;
}
