/*
 * Exercises the invite, invite history, PC version and problem report screens against
 * ShadowAndbackend, reading the results from views, the clipboard, toasts, dialogs and the
 * backend's log. Accounts are made with signUp and switched with Andbackend.switchAccount, and
 * referrals are made by calling the backend directly rather than through a screen. Loads run on
 * background work, so most checks go through waitFor, while the report dialog's timing is driven
 * by the main looper's clock.
 */
package com.valtavo.code.activity.invite;

import static com.valtavo.code.AppTestSupport.text;
import static com.valtavo.code.AppTestSupport.signUp;
import static com.valtavo.code.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import andbackend.Andbackend;
import andbackend.standin.ShadowAndbackend;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.dialog.NetAlertDialog;
import com.valtavo.code.dialog.ReportProblemDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private static final String PASSWORD = "secret12";

    @Before
    public void clean() {
        // Clears the backend along with the cached invite records and download link, so each
        // screen loads them again.
        ShadowAndbackend.reset();
        MyApplication.inviteRecords = null;
        MyApplication.downloadLink = null;
    }

    @Test
    public void invitePageShowsCodeLinkAndQrCodeAndCopiesThem() throws Exception {
        String code = signUp("ann@example.com", PASSWORD);
        InviteActivity activity = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView codeText = activity.findViewById(R.id.tv_code);
        TextView linkText = activity.findViewById(R.id.tv_link);
        ImageView qr = activity.findViewById(R.id.ivShareCode);
        // Both the code and the drawn QR image must be in place before the link text is checked.
        waitFor(() -> code.equals(codeText.getText().toString()) && qr.getDrawable() instanceof BitmapDrawable);

        // The invite page shows the short link, while the PC page copies the full one.
        String shortLink = Andbackend.getDownloadLink().getQrCodeUrlShort();
        assertEquals(shortLink, linkText.getText().toString());
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The QR image is drawn 300 pixels wide.
        assertEquals(300, bitmap.getWidth());

        activity.findViewById(R.id.layout_CopyLink).performClick();
        // Copying puts the share text, built from the code and the short link, on the clipboard.
        assertEquals(activity.getString(R.string.text_invite_share_strip_sharecontent, code, shortLink), clipboardText());
    }

    @Test
    public void historyShowsTheEmptyViewThenTheRecordsNewestFirst() throws Exception {
        String code = signUp("ann@example.com", PASSWORD);
        InviteHistoryActivity empty = Robolectric.buildActivity(InviteHistoryActivity.class).setup().get();
        View noHistory = empty.findViewById(R.id.no_invite_history_layout);
        // A new account has no invites, so the empty view shows and the list is hidden.
        waitFor(() -> noHistory.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.invite_history_recycle_view).getVisibility());

        // bob and cat each sign up and redeem ann's code, and an empty reply from setUserReferCode
        // means the code was accepted.
        signUp("bob@example.com", PASSWORD);
        assertEquals("", Andbackend.setUserReferCode(code));
        signUp("cat@example.com", PASSWORD);
        assertEquals("", Andbackend.setUserReferCode(code));
        // Switches back to ann, so the history shown is ann's.
        Andbackend.switchAccount("", "ann@example.com", PASSWORD, "", "");

        InviteHistoryActivity activity = Robolectric.buildActivity(InviteHistoryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.invite_history_recycle_view);
        // Two rows, newest first: cat redeemed last, so cat is row 0.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("cat@example.com", text(list.getChildAt(0), R.id.record_userId_textView));
        assertEquals("bob@example.com", text(list.getChildAt(1), R.id.record_userId_textView));
        assertEquals(View.GONE, activity.findViewById(R.id.no_invite_history_layout).getVisibility());
    }

    @Test
    public void pcVersionPageCopiesTheDownloadLink() throws Exception {
        GetPCVersionActivity activity = Robolectric.buildActivity(GetPCVersionActivity.class).setup().get();
        // Waits until the fragment tagged GetPCVersionPresenter is gone before using the page.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("GetPCVersionPresenter") == null);

        activity.findViewById(R.id.btn_CopyLink).performClick();
        // Runs the posted work, so the clipboard and the toast are set before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Andbackend.getDownloadLink().getQrCodeUrl(), clipboardText());
        assertEquals(activity.getString(R.string.text_getpc_copy_strip_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportIsRefusedWithoutEmailThenSentWithProgressUntilSuccess() throws Exception {
        ReportProblemActivity activity = Robolectric.buildActivity(ReportProblemActivity.class).setup().get();
        Spinner types = activity.findViewById(R.id.spnProblemType);
        // All four problem types must be loaded before the form is used.
        waitFor(() -> types.getCount() == 4);
        ((EditText) activity.findViewById(R.id.edt_description)).setText("It never connects");
        View submit = activity.findViewById(R.id.btn_submit);

        // Without an email, the submit is refused with a toast and no progress dialog opens.
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_toast_reportProblem_email), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReportProblemDialog);

        ((EditText) activity.findViewById(R.id.edt_email)).setText("ann@example.com");
        // With an email, the progress dialog opens at once.
        submit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ReportProblemDialog);
        // After 1.5 s of looper time, the bar is part of the way, above 0 and below 100, and the
        // page is still open.
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        int progress = ((ProgressBar) dialog.findViewById(R.id.progressbar_id)).getProgress();
        assertTrue("progress " + progress, progress > 0 && progress < 100);
        assertFalse(activity.isFinishing());

        // 2 more seconds, 3.5 s in all, finish the report: the page closes and shows the success
        // toast.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.text_toast_reportProblem), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenProblemTypeIsSentAfterThePageComesBack() throws Exception {
        ActivityController<ReportProblemActivity> controller = Robolectric.buildActivity(ReportProblemActivity.class).setup();
        ReportProblemActivity activity = controller.get();
        Spinner types = activity.findViewById(R.id.spnProblemType);
        waitFor(() -> types.getCount() == 4);
        // Position 2 is the chosen type, and it must survive the reload.
        types.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();

        // leaving the page briefly reloads the types when it comes back
        boolean[] reloaded = {false};
        // Set only when the adapter reports a data change, which the test takes to mean the types
        // were reloaded.
        types.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        controller.pause().resume();
        waitFor(() -> reloaded[0]);
        // The reload keeps position 2 instead of going back to the first type.
        assertEquals(2, types.getSelectedItemPosition());

        // Clears the log, so only this submit's entry is searched.
        ShadowLog.clear();
        ((EditText) activity.findViewById(R.id.edt_email)).setText("ann@example.com");
        ((EditText) activity.findViewById(R.id.edt_description)).setText("Paid but still free");
        activity.findViewById(R.id.btn_submit).performClick();
        // The log is read without waiting, so the test expects the report's entry to exist before
        // performClick returns.
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag(ShadowAndbackend.TAG);
        // Position 2 is sent under its name, Payment problem.
        assertTrue(sent.stream().anyMatch(item -> item.msg.startsWith("problem report (Payment problem, ")));
    }

    @Test
    public void reportWithoutNetworkShowsTheAlertAndClosingLeaves() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No network is active before the page opens, so the alert shows during setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        ReportProblemActivity activity = Robolectric.buildActivity(ReportProblemActivity.class).setup().get();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof NetAlertDialog);
        assertEquals(activity.getString(R.string.txt_dialog_net_content_report),
                ((TextView) alert.findViewById(R.id.tv_message)).getText().toString());
        // Closing the alert also finishes the page.
        alert.findViewById(R.id.btn_close).performClick();
        assertFalse(alert.isShowing());
        assertTrue(activity.isFinishing());
    }

    private static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Fails the test if nothing was copied, before the first item of the clip is read.
        assertNotNull(clipboard.getPrimaryClip());
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
