// Stand-in for Google Play Games' Games.Leaderboards (no Play services here): the leaderboard
// calls hand back the Intents of the Play Games screens, and a submitted score is kept in memory.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();

    public static final class LeaderboardsApi {
        public static final String ACTION_SHOW_ALL = "com.google.android.gms.games.VIEW_LEADERBOARDS";
        public static final String ACTION_SHOW_ONE = "com.google.android.gms.games.VIEW_LEADERBOARD_SCORES";
        public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

        final Map<String, Long> scores = new HashMap<String, Long>();

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent(ACTION_SHOW_ALL);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            checkConnected(client);
            return new Intent(ACTION_SHOW_ONE).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            checkConnected(client);
            // Keeps only the highest score per leaderboard, in a map on the one static
            // Leaderboards object that lasts for the process and is never cleared; Play Games
            // instead sends the score to its servers.
            Long best = scores.get(leaderboardId);
            if (best == null || best < score) {
                scores.put(leaderboardId, score);
            }
        }

        public Long getSubmittedScore(String leaderboardId) {
            return scores.get(leaderboardId);
        }

        static void checkConnected(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new SecurityException("Not signed in to Play Games");
            }
        }
    }
}
