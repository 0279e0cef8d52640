/*
 * Callbacks LineListPresenter sends to its screen: loaded config status, loaded lines (null on
 * failure), and the refresh outcome.
 */
package com.valtavo.code.activity.switchroute;

import andbackend.ConfigStatus;

import com.valtavo.code.bean.LineProxyItem;

import java.util.List;

/** View interface for line-list screens. */
public interface LineListView {

    void onConfigStatus(ConfigStatus status);

    void onLinesLoaded(List<LineProxyItem> lines);

    void onRefreshResult(Boolean isRefreshing);
}
