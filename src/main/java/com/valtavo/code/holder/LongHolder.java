/*
 * Carries one long value, fixed by the constructor and never changed.
 */
package com.valtavo.code.holder;

public class LongHolder {
    public LongHolder(long timestamp) {
        this.timestamp = timestamp;
    }

    private long timestamp;
}
