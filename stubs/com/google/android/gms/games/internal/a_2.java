// Stand-in for the Play Games client (obfuscated "games.internal.a_2"): leaderboard Intents and score submission.
package com.google.android.gms.games.internal;

import android.content.Intent;
import android.os.RemoteException;

public class a_2 {
    public Intent x() {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
    }

    /**
     * Drops collection and timeSpan; Play Games also passes both as extras.
     */
    public Intent a(String leaderboardId, int collection, int timeSpan) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }

    public void a(Object callback, String leaderboardId, long score, String scoreTag) throws RemoteException {
    }
}
