/*
 * Wraps one LineProxyItem, set in the constructor and handed back unchanged by getLineProxyItem.
 */
package com.valtavo.code.holder;

import com.valtavo.code.bean.LineProxyItem;

public class LineProxyHolder {
    public LineProxyHolder(LineProxyItem lineProxyItem) {
        this.lineProxyItem = lineProxyItem;
    }

    private LineProxyItem lineProxyItem;

    public LineProxyItem getLineProxyItem() {
        return lineProxyItem;
    }
}
