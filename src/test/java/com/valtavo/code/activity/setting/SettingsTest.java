/*
 * Robolectric tests of the settings, language, survey, agreement, guide and navigation screens.
 * Each screen is built directly or reached by tapping the main screen's menu. Before each test,
 * ShadowAndbackend is reset and the cached config status is cleared, so answers from earlier tests
 * do not carry over. A main screen opened through startMain is kept in a field so tearDown can
 * destroy it. Background results are awaited with waitFor, while recreations and dialog
 * transactions are flushed by idling the main looper.
 */
package com.valtavo.code.activity.setting;

import static com.valtavo.code.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andbackend.Andbackend;
import andbackend.standin.ShadowAndbackend;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.dialog.GuideDialog;
import com.valtavo.code.util.PrefsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Stays null when a test never starts the main screen, so tearDown skips it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        ShadowAndbackend.reset();
        // Clears the config an earlier test may have loaded, so each screen fetches its own.
        MyApplication.configStatus = null;
    }

    @After
    public void tearDown() {
        // A live main screen's presenter would take the next test's events.
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private MainActivity startMain() {
        // The controller is stored so tearDown can end this main screen's lifecycle.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** Runs posted work until the condition holds (background tasks post their results), up to 5 s. */
    @Test
    public void proxyModeRowsAndRadiosSaveTheModeSendItToTheBackendAndTickTheirRadio() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RadioButton all = activity.findViewById(R.id.radio_ProxyAll);
        RadioButton smart = activity.findViewById(R.id.radio_Proxy);
        // Smart mode is the ticked default on a fresh install.
        assertTrue(smart.isChecked());

        // Tapping the whole row switches the mode, not only the radio. The radio ticks and the
        // mode text is saved at once, while the backend flag is set in the background, hence
        // waitFor.
        activity.findViewById(R.id.layoutProxyAll).performClick();
        assertTrue(all.isChecked());
        assertFalse(smart.isChecked());
        assertEquals("Global Mode", PrefsStore.getProxyMode(activity));
        waitFor(Andbackend::isProxyAll);

        // The radio itself works as well, and it unticks the other one.
        smart.performClick();
        assertFalse(all.isChecked());
        assertEquals("Smart Mode", PrefsStore.getProxyMode(activity));
        waitFor(() -> !Andbackend.isProxyAll());
    }

    @Test
    public void feedbackEmailFromTheConfigIsCopiedOnTap() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView email = activity.findViewById(R.id.tvFackEmail);
        // The address arrives from the config in the background, so the test waits for the text
        // before tapping.
        waitFor(() -> email.getText().toString().equals("feedback@localhost"));

        activity.findViewById(R.id.layoutEmail).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The tap puts the address as the first item of the primary clip.
        assertEquals("feedback@localhost", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static String title(Activity activity) {
        // The toolbar title tells which language the screen was built in.
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void settingsLanguageRowsRecreateTheScreenInTheChosenLanguage() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        assertEquals("Settings", title(controller.get()));

        controller.get().findViewById(R.id.layoutChina).performClick();
        // Choosing Chinese recreates the activity. Idling runs the recreation, and
        // controller.get() then returns the new instance with the Chinese title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置", title(controller.get()));
        assertTrue(((RadioButton) controller.get().findViewById(R.id.radio_china)).isChecked());

        controller.get().findViewById(R.id.layoutEnglish).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Settings", title(controller.get()));
    }

    @Test
    public void languageScreenSwitchesTheAppToChinese() {
        ActivityController<LanguageActivity> controller = Robolectric.buildActivity(LanguageActivity.class).setup();
        LanguageActivity before = controller.get();

        ((RadioButton) before.findViewById(R.id.radio_china)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A different instance shows the screen was recreated, not only updated.
        assertNotSame(before, controller.get());
        assertTrue(((RadioButton) controller.get().findViewById(R.id.radio_china)).isChecked());
        assertFalse(((RadioButton) controller.get().findViewById(R.id.radio_english)).isChecked());
        // The next screen opened is in Chinese too.
        assertEquals("设置", title(Robolectric.buildActivity(SettingActivity.class).setup().get()));
    }

    @Test
    public void surveyPageLoadsTheQuestionnaireLink() throws Exception {
        WebSurveyActivity activity = Robolectric.buildActivity(WebSurveyActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        // The link is loaded once it is fetched, after which the loading label is hidden.
        waitFor(() -> "http://127.0.0.1:8080/survey".equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals(View.GONE, activity.findViewById(R.id.tvLoading).getVisibility());
    }

    @Test
    public void settingsOpenTheAgreementPageAndBackReturnsToTheMainScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.layoutServiceAgree).performClick();
        Intent agreement = shadowOf(settings).getNextStartedActivity();
        ServiceAgreeDetailActivity activity = Robolectric.buildActivity(ServiceAgreeDetailActivity.class, agreement)
                .setup().get();
        WebView webView = activity.findViewById(R.id.web_content);
        // The English asset is chosen, matching the default language of a fresh test.
        assertEquals("file:///android_asset/en_service.html", shadowOf(webView).getLastLoadedUrl());

        // Back from settings starts the main screen explicitly and finishes settings.
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void guideFromTheMainMenuShowsItsPageAndFinishGuideClosesIt() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.menu_guide).performClick();
        // Idling commits the dialog fragment's transaction, so the tag lookup finds it.
        shadowOf(Looper.getMainLooper()).idle();
        GuideDialog guide = (GuideDialog) activity.getSupportFragmentManager().findFragmentByTag("GuideDialog");
        WebView webView = guide.getView().findViewById(R.id.guide_webView);
        assertEquals("file:///android_asset/guide_en/app-intro.html", shadowOf(webView).getLastLoadedUrl());

        ((GuideDialog) shadowOf(webView).getJavascriptInterface("android")).FinishGuide();
        // FinishGuide is called through the page's "android" JavaScript interface and dismisses
        // the dialog. Idling commits the removal, after which the tag finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GuideDialog"));
    }

    @Test
    public void navigationListsTheAppsAndOpensTheWebAddressOfOneNotInstalled() {
        MainActivity activity = startMain();
        activity.findViewById(R.id.menu_navigation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("NavigationDialog"))
                .getView().findViewById(R.id.navigation_recyclerView);
        // Four apps are listed, with Chrome first.
        assertEquals(4, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.navigation_item);
        assertEquals("Chrome", first.getText().toString());

        // Clearing the intents started during the main screen's setup leaves only the one from the
        // tap.
        shadowOf(activity).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The app is not installed in the test environment, so the tap opens its web address with
        // ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/apps/chrome", opened.getDataString());
    }
}
