package com.valtavo.code.holder;

import static com.valtavo.code.AppTestSupport.waitFor;
import static com.valtavo.code.AppTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.util.ReflectionHelpers;
import andbackend.standin.ShadowAndbackend;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fotiaoqiang.android.vpn.R;
import com.sun.net.httpserver.HttpServer;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.JsonUtil;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.bean.VerInfo;
import com.valtavo.code.dialog.VerDialogFragment;
import com.valtavo.code.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private HttpServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        ShadowAndbackend.reset();
        // A static field that outlives each test; clearing it means no dialog counts as showing
        // when a test begins.
        VerDialogFragment.isShowing = false;
        // The checker keeps the time of its last check; a new test starts with none made.
        ReflectionHelpers.setField(UpdateChecker.getInstance(), "lastCheckTime", 0L);
    }

    @After
    public void tearDown() {
        // A live main screen's presenter would take the next test's version events.
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    /**
     * Finds the version dialog by its fragment tag; gives null while no such fragment is added or
     * while its view is not created yet.
     */
    private static View verDialog(MainActivity activity) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("VerDialogFragment");
        return f == null ? null : f.getView();
    }

    @Test
    public void newerVersionOnResumeIsOfferedDownloadedAndPromptedForInstall() throws Exception {
        // 200,000 bytes from a fixed seed, so the saved file can be compared byte for byte.
        byte[] apk = new byte[200_000];
        new Random(1).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // A known length rather than 0 sends a Content-Length header instead of a chunked
            // body.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        ShadowAndbackend.setVersion("9.9.9", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");

        // setup() drives the activity through resume, where the check finds 9.9.9 newer than the
        // app's 1.0.0.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        waitFor(() -> verDialog(activity) != null);
        View ver = verDialog(activity);
        assertEquals(activity.getString(R.string.ver_title, "9.9.9"), text(ver, R.id.tv_title));

        ver.findViewById(R.id.btn_upgrade).performClick();
        // The download's progress dialog is the latest one shown right after the tap.
        Dialog progress = ShadowDialog.getLatestDialog();
        // A one-element array, so the lambda can store what it finds.
        Intent[] install = new Intent[1];
        waitFor(() -> {
            // Drains every started activity, since other intents may be queued before the install
            // one; only the ACTION_VIEW intent is kept.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) {
                    install[0] = i;
                }
            }
            return install[0] != null;
        });
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.progressbar_id)).getProgress());
        assertEquals("(100%)", ((TextView) progress.findViewById(R.id.max_pervalues)).getText().toString());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded package reaches the installer through a content URI, not a file one.
        assertEquals("content", install[0].getData().getScheme());
        // The package is saved in the data directory as examplevpn followed by the version and
        // .apk.
        assertArrayEquals(apk, Files.readAllBytes(new File(AppUtils.getDataDirectory(), "examplevpn9.9.9.apk").toPath()));
    }

    @Test
    public void aForcedUpdateWithoutADownloadCanBeClosed() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // What the checker posts for a newer forced release that names no download.
        EventBus.post(new VerInfoHolder(JsonUtil.parseObject("{\"ver\":\"9.9.9\",\"url\":\"\",\"log\":\"\",\"force\":true}", VerInfo.class)));
        waitFor(() -> verDialog(activity) != null);
        View ver = verDialog(activity);
        assertEquals(activity.getString(R.string.ver_titleNo), text(ver, R.id.tv_title));

        ver.findViewById(R.id.img_close).performClick();
        // Closing removes the fragment, so the lookup returns null again.
        waitFor(() -> verDialog(activity) == null);
    }

    @Test
    public void versionMenuWithoutANewerVersionSaysUpToDate() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        // A manual check from the menu shows the dialog even when nothing newer exists.
        activity.findViewById(R.id.menu_version).performClick();
        waitFor(() -> verDialog(activity) != null);
        View ver = verDialog(activity);
        assertEquals(activity.getString(R.string.ver_titleNo), text(ver, R.id.tv_title));
        assertEquals(activity.getString(R.string.ver_VerNo, "1.0.0"), text(ver, R.id.tv_no_ver));
        // With nothing to install, the row of buttons is hidden.
        assertEquals(View.GONE, ver.findViewById(R.id.layoutButs).getVisibility());
    }
}
