package com.valtavo.code.activity.switchroute;

import static com.valtavo.code.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andbackend.standin.ShadowAndbackend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.adapter.DetectNetworkAdapter;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.dialog.SwitchRouteDialog;
import com.valtavo.code.session.ConnectionStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LinesTest {

    @Before
    public void setUp() throws IOException {
        // The dots' endless animation would otherwise move the clock on at every idle, past the
        // screen's 20-second refresh timeout.
        ShadowChoreographer.setPaused(true);
        ShadowAndbackend.reset();
        // These statics outlive a test in the same JVM, so each test starts with no cached lines,
        // ads not removed, no connected line and state 0.
        MyApplication.lineProxyItems = new ArrayList<>();
        MyApplication.adsRemoved = false;
        MyApplication.connectedLineName = null;
        ConnectionStateManager.getInstance().setState(0);
        // The stand-in serves its lines on loopback; this one's server is down: a port just freed.
        int down;
        // Port 0 lets the system pick a free port, and the try closes the socket at once, so
        // nothing listens on that port afterwards.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            down = free.getLocalPort();
        }
        // Must follow reset(), which drops every address set this way and returns to the data
        // file's lines.
        ShadowAndbackend.setLineAddress("line-hk-1", "127.0.0.1:" + down);
    }

    /** Runs posted work, advancing the clock, until the condition holds, up to about 10 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 20 ms of real time so the backend's threads can work, then idles the
        // looper 50 ms to run what they posted; 400 rounds give 8 s of sleep and 20 s of looper
        // clock.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Asserting after the loop turns a timeout into a test failure instead of letting the
        // caller read stale views.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * With the choreographer paused no frame lays the list out; this forces that pass at an exact
     * 1080 by 1920 size so that getChildCount follows the adapter.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Asks the adapter for a fresh row view instead of reading a child, so it works whether or not
     * the list has been laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A cached line that looks already measured: location hk, delay 30ms and rank 4.
     */
    private static LineProxyItem line(String guid, String name) {
        LineProxyItem item = new LineProxyItem();
        item.setGuid(guid);
        item.setServer_name(name);
        item.setLocation("hk");
        item.setDelay("30ms");
        item.setRank(4);
        return item;
    }

    @Test
    public void withNoLinesTheScreenRefreshesAndListsTheFreeLinesWithTheirMeasuredDelays() throws Exception {
        SwitchRouteActivity activity = Robolectric.buildActivity(SwitchRouteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        // Nothing was cached, so the rows can only come from the backend; the wait covers its
        // background delay measurement.
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertEquals("Hong Kong 1", text(row(list, 0), R.id.tv_location));
        assertEquals("Singapore 1", text(row(list, 1), R.id.tv_location));
        assertEquals("Tokyo 1", text(row(list, 2), R.id.tv_location));
        // Singapore's delay is a real loopback measurement, so only its form is checked.
        assertTrue(text(row(list, 1), R.id.tv_speed).matches("\\d+ms"));
        assertEquals(">1000ms", text(row(list, 0), R.id.tv_speed));
    }

    @Test
    public void cachedLinesOpenTheFaqAndPickingALineReturnsItsGuid() throws Exception {
        MyApplication.lineProxyItems.addAll(Arrays.asList(line("line-hk-1", "Hong Kong 1"), line("line-sg-1", "Singapore 1")));
        SwitchRouteActivity activity = Robolectric.buildActivity(SwitchRouteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        // Cached lines are shown at once, without waiting for any refresh.
        assertEquals(2, list.getAdapter().getCount());

        // Until the configuration has arrived a tap only asks for it again.
        waitFor(() -> {
            activity.OnLayoutLineQuestions(null);
            // peek leaves the intent queued, so getNextStartedActivity below can still take it.
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertEquals("http://127.0.0.1:8080/help/faq", faq.getDataString());

        // Position 1 is Singapore 1; picking it ends the screen with that line's guid under
        // PROXY_GUID.
        shadowOf(list).performItemClick(1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("line-sg-1", shadowOf(activity).getResultIntent().getStringExtra("PROXY_GUID"));
    }

    @Test
    public void aManualRefreshEmptiesTheShownListThenShowsTheMeasuredLines() throws Exception {
        MyApplication.lineProxyItems.addAll(Arrays.asList(line("line-hk-1", "Hong Kong 1"), line("line-sg-1", "Singapore 1")));
        SwitchRouteActivity activity = Robolectric.buildActivity(SwitchRouteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        layOut(list);
        assertEquals(2, list.getChildCount());

        // The refresh empties the adapter at once, before any measurement comes back.
        activity.OnLayoutRefresh(null);
        // the next frame lays out again what has asked for it
        layOut(list);
        // Zero children shows that the emptying happened synchronously; the measured rows only
        // arrive later, through waitFor.
        assertEquals(0, list.getChildCount());

        // Three rows replace the two cached ones, so the list now comes from the backend rather
        // than from MyApplication's cache.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Tokyo 1", text(row(list, 2), R.id.tv_location));
    }

    @Test
    public void whileConnectedTheCurrentLineIsMarkedAndPickingItAgainOnlyShowsTheNotice() throws Exception {
        MyApplication.lineProxyItems.addAll(Arrays.asList(line("line-hk-1", "Hong Kong 1"), line("line-sg-1", "Singapore 1")));
        ConnectionStateManager.getInstance().setState(5);
        MyApplication.connectedLineName = "Singapore 1";
        SwitchRouteActivity activity = Robolectric.buildActivity(SwitchRouteActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        // Row 1 is Singapore 1, the name set as connected above, so only that row shows the
        // connected tag.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_connected).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_connected).getVisibility());

        waitFor(() -> {
            // The click is retried inside the poll until the notice appears; a click on the
            // current line leaves the screen open.
            shadowOf(list).performItemClick(1);
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof SwitchRouteDialog);
        assertTrue(notice.isShowing());
        assertFalse(activity.isFinishing());

        // Once the notice is dismissed the screen works as usual, and picking another line returns
        // it.
        notice.findViewById(R.id.btn_SubmitOk).performClick();
        assertFalse(notice.isShowing());
        shadowOf(list).performItemClick(0);
        assertTrue(activity.isFinishing());
        assertEquals("line-hk-1", shadowOf(activity).getResultIntent().getStringExtra("PROXY_GUID"));
    }

    @Test
    public void speedTestRefreshesThenTestsEveryLineInTurnAndShowsItsSpeed() throws Exception {
        // The wait holds until all three lines are COMPLETED and none is still testing, because
        // the screen tests the lines one after another.
        SpeedTestActivity activity = Robolectric.buildActivity(SpeedTestActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_data);
        DetectNetworkAdapter adapter = (DetectNetworkAdapter) list.getAdapter();
        waitFor(() -> adapter.getCount() == 3 && adapter.getItems().stream()
                .allMatch(i -> i.status == DetectNetworkAdapter.DetectStatus.COMPLETED && !i.testing));

        List<DetectNetworkAdapter.DetectItem> items = adapter.getItems();
        assertEquals("line-sg-1", items.get(1).proxyItem.getGuid());
        // A reachable line yields a measured rate, which parseSpeed reads as a value above zero.
        assertTrue(DetectNetworkAdapter.parseSpeed(items.get(1).speed) > 0);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.layout_SpeedTag).getVisibility());
        // line-hk-1 cannot be reached, so its speed stays empty and its row shows a dash.
        assertEquals("", items.get(0).speed);
        assertEquals("-", text(row(list, 0), R.id.tv_speed));
    }

    @Test
    public void linesOrderByTheirDelayInMilliseconds() {
        LineProxyItem slow = line("line-hk-1", "Hong Kong 1");
        slow.setDelay("120ms");
        LineProxyItem fast = line("line-sg-1", "Singapore 1");
        fast.setDelay("95ms");
        List<LineProxyItem> lines = new ArrayList<>(Arrays.asList(slow, fast));
        // Sorting uses LineProxyItem's own ordering. 95ms must come first, so delays compare as
        // numbers; compared as strings, "120ms" would sort before "95ms".
        Collections.sort(lines);
        assertEquals("95ms", lines.get(0).getDelay());
    }
}
