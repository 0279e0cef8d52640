/*
 * Helpers for Robolectric tests. signPackage adds a signature to the app's package info. signUp
 * registers an account through Andbackend and reads the mailed code back from ShadowLog. waitFor
 * pumps the main looper until a condition holds.
 */
package com.valtavo.code;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import andbackend.Andbackend;
import andbackend.standin.ShadowAndbackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host gives an installed app on a device and Robolectric leaves out. */
public final class AppTestSupport {
    private AppTestSupport() {}

    /** An installed package always carries its signing certificate; this one is a made-up debug certificate. */
    public static void signPackage() {
        String name = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(name);
        // Changes Robolectric's own package record, so later package lookups in the same test see
        // the signature.
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
    }

    /** Registers an account through the backend stand-in, as the sign-up screen does; it is signed in after. */
    public static String signUp(String email, String password) {
        // Must run first, because codeSentTo reads the newest mail, which this call produces.
        Andbackend.getEmailVerifyCode(email, "");
        // This helper expects code 0 for success; any other code fails the test.
        assertEquals(0, Andbackend.signUp(email, password, password, codeSentTo(email), "", "").getCode());
        return Andbackend.getUserRefCode();
    }

    /**
     * The code in the backend stand-in's newest mail, which must be a verification code for the address
     * (a phone number's mail also names its area code).
     */
    public static String codeSentTo(String address) {
        List<ShadowLog.LogItem> mail = ShadowLog.getLogsForTag(ShadowAndbackend.OUTBOX_TAG);
        // Takes the last log item; with no mail logged the list is empty and get(-1) throws.
        String message = mail.get(mail.size() - 1).msg;
        assertTrue(message, message.startsWith("Verification code for ") && message.contains(address + ": "));
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    /** Runs the main looper until done holds, while the app's background tasks finish (at most 5 s). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the timeout, so a condition met on the last pass still succeeds.
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The real sleep lets background threads make progress and post results for the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the TextView with that id under root (a screen's view, a row or a dialog's view). */
    public static String text(View root, int id) {
        // Throws if no view has that id or if the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
