/*
 * Wraps a VerInfo for posting; UpdateChecker sends one when it finds a newer version.
 */
package com.valtavo.code.holder;

import com.valtavo.code.bean.VerInfo;

public class VerInfoHolder {
    public VerInfoHolder(VerInfo verInfo) {
        this.verInfo = verInfo;
    }
    private VerInfo verInfo;

    public VerInfo getVerInfo() {
        return verInfo;
    }
}
