/*
 * Callbacks from ReportProblemPresenter: config status and problem types on load, then progress on
 * each poll and the final status once the report ends.
 */
package com.valtavo.code.activity.invite;

import andbackend.ConfigStatus;

import com.valtavo.code.bean.ProblemTypeModel;

import java.util.List;

public interface ReportProblemView {

    void onProgress(long progress, long status);

    void onConfigStatusLoaded(ConfigStatus data);

    void onReportFinished(long progress, long status);

    void onProblemTypesLoaded(List<ProblemTypeModel> data);
}
