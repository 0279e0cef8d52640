/*
 * Carries one boolean, set once in the constructor and read through isEnabled.
 */
package com.valtavo.code.state;

public class FlagEvent {

    public FlagEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private boolean enabled;
}
