/*
 * Checks the first launch. LaunchActivity shows the service agreement; once it is accepted, a
 * MessageDialog follows and no activity is started.
 */
package com.valtavo.code;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valtavo.code.AppTestSupport.signPackage;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.activity.LaunchActivity;
import com.valtavo.code.dialog.MessageDialog;
import com.valtavo.code.dialog.ServiceAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartAsksForAgreementThenTheIntegrityCheckRefuses() {
        // Signed first, so the startup check runs with a certificate present.
        signPackage();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // getLatestDialog returns the last dialog created, so no other dialog may open after the
        // agreement during setup.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof ServiceAgreementDialog);
        assertTrue(agreement.isShowing());

        agreement.findViewById(R.id.btn_yes).performClick();
        // Moves the main looper clock on by 1 s, so work posted after the click, delayed or not,
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        Dialog refusal = ShadowDialog.getLatestDialog();
        assertTrue(refusal instanceof MessageDialog);
        assertTrue(refusal.isShowing());
        assertEquals(activity.getString(R.string.text_toast_isEmulator2),
                ((TextView) refusal.findViewById(R.id.tv_message)).getText().toString());
        // No started activity shows that the launch stops at the dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
