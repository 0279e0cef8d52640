/*
 * Carries one int code, set in the constructor and read through getCode.
 */
package com.valtavo.code.state;

public class CodeEvent {

    public CodeEvent(int code) {
        this.code = code;
    }

    private int code;

    public int getCode() {
        return code;
    }
}
