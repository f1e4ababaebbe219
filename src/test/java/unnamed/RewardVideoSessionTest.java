/*
 * Runs reward-video sessions on Robolectric's paused main looper, once through MainActivity's
 * showRewardVideo channel call and once through RewardVideoHost directly.
 * ATRewardVideoAd.setLoadBehaviour fixes each placement's load setting before the session starts,
 * and idleFor advances looper time so load delays and deadlines pass at once. Outcomes are read
 * from the rewardVideoResult messages the messenger sent, or from the host's result callback, and
 * each session must report exactly one outcome.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.anythink.core.api.ATSDK;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.eldelio.client.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoSessionTest {
    private final List<Object> results = new ArrayList<>();

    private RewardVideoHost host() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback records only the result and ignores placementId; the other two arguments
        // are fixed to true and Unit.
        return new RewardVideoHost(activity, (result, placementId) -> results.add(result), () -> true, () -> Unit.INSTANCE);
    }

    private static void runFor(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due, so timers
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void channelCallInitsSdkAndReportsRewardOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ATRewardVideoAd.setLoadBehaviour("p_reward", true, 200L);
        Object[] answer = new Object[1];
        activity.messenger.call(MainActivity.TUNNEL_CHANNEL, "showRewardVideo", Collections.singletonMap("placementId", "p_reward"),
                new MethodChannel.Result() {
                    public void success(Object result) { answer[0] = result; }
                    public void error(String code, String message, Object details) { answer[0] = code; }
                    public void notImplemented() { answer[0] = "none"; }
                });
        runFor(60000L);
        // The channel answers true, and 60 seconds of looper time leave exactly one
        // rewardVideoResult message, which carries result=rewarded.
        assertEquals(true, answer[0]);
        assertTrue(ATSDK.isStarted());
        assertEquals(1, activity.messenger.sent.stream().filter(s -> s.contains("rewardVideoResult")).count());
        assertTrue(activity.messenger.sent.stream().anyMatch(s -> s.contains("result=rewarded")));
    }

    private static List<String> rewardResults(MainActivity activity) {
        return activity.messenger.sent.stream().filter(s -> s.contains("rewardVideoResult")).collect(Collectors.toList());
    }

    @Test
    public void secondCallReplacesFirstAndAdLoadedWhileHiddenShowsOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ATRewardVideoAd.setLoadBehaviour("p_first", true, 200L);
        ATRewardVideoAd.setLoadBehaviour("p_second", true, 200L);
        // The second call replaces the first session, which must then report closed for p_first.
        for (String placementId : List.of("p_first", "p_second")) {
            activity.messenger.call(MainActivity.TUNNEL_CHANNEL, "showRewardVideo", Collections.singletonMap("placementId", placementId),
                    new MethodChannel.Result() {
                        public void success(Object result) { }
                        public void error(String code, String message, Object details) { }
                        public void notImplemented() { }
                    });
        }
        // Hidden as the system hides a stopped activity's window; restart shows it again before onResume.
        controller.pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
        // While the window is invisible, only p_first's closed result arrives and p_second has no
        // result yet.
        runFor(1000L);
        List<String> results = rewardResults(activity);
        assertEquals(1, results.size());
        assertTrue(results.get(0).contains("result=closed") && results.get(0).contains("placementId=p_first"));
        // Once the activity is restarted and resumed, the p_second ad is shown and reported
        // rewarded within 2 seconds.
        controller.restart().visible().resume();
        runFor(2000L);
        results = rewardResults(activity);
        assertEquals(2, results.size());
        assertTrue(results.get(1).contains("result=rewarded") && results.get(1).contains("placementId=p_second"));
    }

    @Test
    public void loadPastDeadlineTimesOut() {
        ATRewardVideoAd.setLoadBehaviour("p_slow", true, 60000L);
        host().start("p_slow");
        // With 60000 ms set for p_slow, 90 seconds of looper time end with a single timeout result
        // and no later report.
        runFor(90000L);
        assertEquals(List.of("timeout"), results);
    }

    @Test
    public void closedTwiceReportsOnce() {
        ATRewardVideoAd.setLoadBehaviour("p_close", true, 5000L);
        RewardVideoSession session = host().start("p_close");
        // A second close on the same session must not report again. The looper then runs 1 second
        // so that any queued report would arrive.
        session.onRewardedVideoAdClosed(null);
        session.onRewardedVideoAdClosed(null);
        runFor(1000L);
        assertEquals(List.of("closed"), results);
    }
}
