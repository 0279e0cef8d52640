/*
 * Loads the problem-report screen's data and drives a report upload for ReportProblemView.
 * loadInitialData runs two background tasks under one dialog key: one fetches the config status,
 * and the other parses the problem type list from JSON with Gson. submitReport asks the backend to
 * start the report and then polls its status and progress on the handler, passing each reading to
 * the view until the status is final.
 */
package com.valtavo.code.activity.invite;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.bean.ProblemTypeModel;
import com.valtavo.code.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ReportProblemPresenter extends BasePresenter<ReportProblemView> {
    // Polls the upload status every 50 ms until it reaches a final state (>= 5)
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // Status and progress come from two separate backend calls. Both are held in locals,
            // so the view actions posted below report the values read in this run.
            long status = Andbackend.getProblemReportStatus();
            long progress = Andbackend.getProblemReporterProgress();
            AppLogger.logInfo("reqReportProblem-->ProblemReportStatus = " + status + "==Progress = " + progress);
            if (status >= 5) {
                // Removes every queued copy of this task, including one added by a second
                // submitReport, so polling stops at the first final reading.
                handler.removeCallbacks(pollTask);
                runIfAttached(new ViewAction<ReportProblemView>() {
                    @Override
                    public void apply(ReportProblemView view) {
                        view.onReportFinished(progress,status);
                    }
                });
            } else {
                // The next poll is scheduled before the view update, so polling goes on whatever
                // happens to that update.
                handler.postDelayed(pollTask, 50);
                runIfAttached(new ViewAction<ReportProblemView>() {
                    @Override
                    public void apply(ReportProblemView view) {
                        view.onProgress(progress,status);
                    }
                });
            }
        }
    };

    /**
     * Both tasks dismiss the same dialog key, and the view gets onConfigStatusLoaded and
     * onProblemTypesLoaded in whichever order the tasks finish.
     */
    public void loadInitialData() {
        showDialog("ReportProblemPresenter");
        TaskRunner.execute(new TaskRunner.AsyncTask2<ConfigStatus>() {
            @Override
            public ConfigStatus doInBackground() {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(final ConfigStatus status) {
                dismissDialog("ReportProblemPresenter");
                runIfAttached(new ViewAction<ReportProblemView>() {
                    @Override
                    public void apply(ReportProblemView view) {
                        view.onConfigStatusLoaded(status);
                    }
                });
            }
        });
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<ProblemTypeModel>>() {
            @Override
            public List<ProblemTypeModel> doInBackground() {
                String result = Andbackend.getAllProblemTypeLists();
                AppLogger.logInfo("Andbackend.getAllProblemTypeLists(1)==ProblemTypeModel=" + result);
                List<ProblemTypeModel> list = new ArrayList<>();
                // A blank reply or the literal "[]" skips parsing and returns an empty list, which
                // the activity treats as a failed load and may retry.
                if (!TextUtils.isEmpty(result) && !result.equals("[]")) {
                    list.addAll(new Gson().fromJson(result, new TypeToken<List<ProblemTypeModel>>() {}.getType()));
                }
                return list;
            }

            @Override
            public void onSuccess(final List<ProblemTypeModel> types) {
                dismissDialog("ReportProblemPresenter");
                runIfAttached(new ViewAction<ReportProblemView>() {
                    @Override
                    public void apply(ReportProblemView view) {
                        view.onProblemTypesLoaded(types);
                    }
                });
            }
        });
    }

    /**
     * Polling is scheduled whatever reportProblem returns; the boolean only picks the log line, so
     * the view still gets its status through polling.
     */
    public void submitReport(String type, String email, String version, String description) {
        boolean started = Andbackend.reportProblem(type, email, version, description);
        handler.postDelayed(pollTask, 50);
        if (started) {
            AppLogger.logInfo("reqReportProblem--> 开始上传 Log文件 problemType=" + type + "=problemDescription=" + description);
        } else {
            AppLogger.logInfo("reqReportProblem--> repo= false " + type + "=problemDescription=" + description);
        }
    }
}
