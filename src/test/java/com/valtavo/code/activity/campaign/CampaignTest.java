/*
 * Checks the referral campaign screens against ShadowAndbackend and its backend-data.json: the
 * campaign screen's own code, totals and QR image, redeeming another account's code, and the rules
 * list. Accounts are made with AppTestSupport.signUp, and Andbackend.switchAccount changes which
 * account the backend answers for before a screen is built. Each screen loads through background
 * work, so its checks go through waitFor.
 */
package com.valtavo.code.activity.campaign;

import static com.valtavo.code.AppTestSupport.text;
import static com.valtavo.code.AppTestSupport.signUp;
import static com.valtavo.code.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import andbackend.Andbackend;
import andbackend.standin.ShadowAndbackend;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    private static final String PASSWORD = "secret12";

    @Before
    public void clean() {
        // Clears the backend and MyApplication's static caches, so a screen shows what this test
        // creates, not a share text or rewards list cached by an earlier test.
        ShadowAndbackend.reset();
        MyApplication.shareContent = null;
        MyApplication.rewardsList = null;
    }

    @Test
    public void campaignShowsMyCodeAndTotalsAndARedeemedCodeCountsForTheReferrer() throws Exception {
        // signUp returns the account's promo code; the account signed up last is the one the next
        // screen shows.
        String annCode = signUp("ann@example.com", PASSWORD);
        String bobCode = signUp("bob@example.com", PASSWORD);
        CampaignScreenActivity bob = Robolectric.buildActivity(CampaignScreenActivity.class).setup().get();
        TextView campaignTip = bob.findViewById(R.id.campaign_tip_textView);
        TextView promoCode = bob.findViewById(R.id.my_promo_code_textView);
        TextView invited = bob.findViewById(R.id.total_invited_number_textView);
        TextView days = bob.findViewById(R.id.total_vip_entitlement_textView);
        // All four fields must arrive: a new account has invited nobody and has 0 days.
        waitFor(() -> bobCode.equals(promoCode.getText().toString()) && "0".equals(invited.getText().toString())
                && days.getText().toString().startsWith("0") && campaignTip.getText().length() > 0);
        assertTrue(((ImageView) bob.findViewById(R.id.iv_qrCode)).getDrawable() instanceof BitmapDrawable);

        bob.findViewById(R.id.redeem_code_layout).performClick();
        // Runs the fragment transaction, so the redeem dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment redeem = (DialogFragment) bob.getSupportFragmentManager().findFragmentByTag("redeem_code");
        assertNotNull(redeem);
        View dialog = redeem.requireView();
        ((EditText) dialog.findViewById(R.id.redeem_code_edit_text)).setText(" " + annCode + " ");
        // The code was typed padded with spaces and still redeems, as the backend's log entry
        // below shows.
        dialog.findViewById(R.id.redeem_button).performClick();
        // the code goes to the backend on a background task
        waitFor(() -> ShadowLog.getLogsForTag(ShadowAndbackend.TAG).stream()
                .anyMatch(l -> l.msg.equals("bob@example.com was invited by ann@example.com")));

        // From here on the backend answers as ann, so the new screen shows ann's totals.
        Andbackend.switchAccount("", "ann@example.com", PASSWORD, "", "");
        CampaignScreenActivity ann = Robolectric.buildActivity(CampaignScreenActivity.class).setup().get();
        TextView annInvited = ann.findViewById(R.id.total_invited_number_textView);
        TextView annDays = ann.findViewById(R.id.total_vip_entitlement_textView);
        // one friend reaches the first reward rule of backend-data.json: 3 days
        String threeDays = "3" + ann.getString(R.string.zero_days);
        waitFor(() -> "1".equals(annInvited.getText().toString()) && threeDays.equals(annDays.getText().toString()));
    }

    @Test
    public void rulesListEveryRuleWithTheDaysAddedUp() throws Exception {
        CampaignRulesActivity activity = Robolectric.buildActivity(CampaignRulesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.campaign_rewards_recyclerView);
        // Three rows, one for each rule in backend-data.json.
        waitFor(() -> list.getChildCount() == 3);
        String days = activity.getString(R.string.zero_days);
        // backend-data.json: shares 1, 3, 5 earn 3, 7, 15 days; a friend gets 1 day each
        assertEquals("x 1", text(list.getChildAt(0), R.id.shared_numbers_textView));
        assertEquals("3" + days, text(list.getChildAt(0), R.id.you_get_textView));
        assertEquals("x 5", text(list.getChildAt(2), R.id.shared_numbers_textView));
        // The last rule shows the days of all the rules added up: 3 + 7 + 15 = 25.
        assertEquals("25" + days, text(list.getChildAt(2), R.id.you_get_textView));
        assertEquals("1" + days, text(list.getChildAt(2), R.id.your_friend_get_textView));
    }
}
