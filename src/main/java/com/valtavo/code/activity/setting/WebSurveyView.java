/*
 * Callback through which WebSurveyPresenter hands the chosen survey address to the survey screen.
 */
package com.valtavo.code.activity.setting;

interface WebSurveyView {
    void showSurveyUrl(String url);
}
