/*
 * Looks up the survey link from the backend in a background task while a dialog keyed by tag is
 * shown. If the backend returns null or empty, it falls back to a built-in address, then passes
 * the result to the WebSurveyView.
 */
package com.valtavo.code.activity.setting;

import andbackend.Andbackend;

import android.text.TextUtils;

import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;

public class WebSurveyPresenter extends BasePresenter<WebSurveyView> {
    /**
     * Fallback that doInBackground uses whenever the backend link is null or empty.
     */
    private String surveyUrl = "http://www.online-survey.net/fs.aspx?surveyid=YOUR_SURVEY_ID";
    private String tag = "WebSurveyPresenter";

    public void loadSurveyUrl() {
        showDialog(tag);
        TaskRunner.execute(new TaskRunner.AsyncTask2<String>() {
            @Override
            public String doInBackground() {
                String url = Andbackend.getQuestionnaireLink();
                if (TextUtils.isEmpty(url)) {
                    url = surveyUrl;
                }
                return url;
            }

            @Override
            public void onSuccess(final String url) {
                dismissDialog(tag);
                // The dialog is dismissed first, then the URL is delivered only through
                // runIfAttached.
                runIfAttached(view -> view.showSurveyUrl(url));
            }
        });
    }
}
