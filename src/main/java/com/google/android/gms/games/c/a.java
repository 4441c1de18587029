/*
 * Declares leaderboard calls on a client: two return intents, and one submits a long score to a
 * leaderboard ID.
 */
package com.google.android.gms.games.c;

import android.content.Intent;

import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i;

@Deprecated
public interface a {

    @Deprecated
    interface a_2 extends h, i {
    }

    Intent a(f client);

    Intent a(f client, String leaderboardId);

    void a(f client, String leaderboardId, long score);
}
