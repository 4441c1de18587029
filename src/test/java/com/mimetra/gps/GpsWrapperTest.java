/*
 * Drives GpsWrapper in the main menu's order: constructor, onCreate2, onStart, then
 * showLeaderboard and submitScore. GoogleApiClient.setTestSignInResult decides whether each
 * following sign-in succeeds. Every step is followed by ShadowLooper.idleMainLooper so that
 * anything posted to the main looper has run before the checks. Screens opened are read from the
 * ShadowActivity's started-for-result queue, and the events list records which failure Runnables
 * ran and in what order.
 */
package com.mimetra.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.mimetra.app.FreshProcess;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Play Games through GpsWrapper as the main menu uses it: onCreate2, onStart, sign-in, then the
 * leaderboard screen and a score.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsWrapperTest {
    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void signInFailsThenSucceedsAndOpensLeaderboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        final List<String> events = new ArrayList<String>();
        GpsWrapper gps = new GpsWrapper(activity);
        gps.onCreate2();
        gps.onStart(activity);
        ShadowLooper.idleMainLooper();

        // Sign-in refused: the failure callback runs, nothing is opened, no score goes out.
        GoogleApiClient.setTestSignInResult(false);
        // With sign-in refused, the Runnable passed here runs, no activity is started, and
        // submitScore returns false after running its own Runnable.
        gps.showLeaderboard(activity, "board_a", 5001, new Runnable() {
            public void run() { events.add("fail"); }
        }, true);
        ShadowLooper.idleMainLooper();
        assertFalse(gps.isSignedIn());
        assertNull(shadow.getNextStartedActivityForResult());
        assertFalse(gps.submitScore("board_a", 7, new Runnable() {
            public void run() { events.add("noscore"); }
        }));

        // Sign-in accepted: the pending leaderboard screen opens with the board id.
        GoogleApiClient.setTestSignInResult(true);
        gps.showLeaderboard(activity, "board_a", 5001, null, true);
        ShadowLooper.idleMainLooper();
        assertTrue(gps.isSignedIn());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The request code 5001 passed to showLeaderboard comes back on the started intent, and
        // the board id travels as the Games leaderboard-id extra.
        assertEquals(5001, started.requestCode);
        assertEquals("board_a", started.intent.getStringExtra(Games.LeaderboardsApi.EXTRA_LEADERBOARD_ID));

        // The tag "tag_open_all_leaderboards" opens the all-leaderboards screen instead of a
        // single board, recognised by the intent action.
        gps.showLeaderboard(activity, "tag_open_all_leaderboards", 5001, null, false);
        ShadowLooper.idleMainLooper();
        assertEquals(Games.LeaderboardsApi.ACTION_SHOW_ALL, shadow.getNextStartedActivityForResult().intent.getAction());

        assertTrue(gps.submitScore("board_a", 42, null));
        assertEquals(Long.valueOf(42), Games.Leaderboards.getSubmittedScore("board_a"));
        // Only the two refused calls added events; the successful calls passed null or never
        // reached their failure path.
        assertEquals(2, events.size());
        assertEquals("fail", events.get(0));
        assertEquals("noscore", events.get(1));

        // A later reconnect signs in again without reopening the leaderboard asked for before.
        gps.onStop();
        gps.onStart(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(gps.isSignedIn());
        assertNull(shadow.getNextStartedActivityForResult());
    }
}
