/*
 * Carries out the leaderboard calls by handing them to the object that b_2.a returns for the
 * client. Shorter overloads fill in -1 for the collection and the flags, and a plain score is sent
 * with no tag.
 */
package com.google.android.gms.games.internal.a;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.games.b_2;

public final class c implements com.google.android.gms.games.c.a {
    @Override
    public final Intent a(com.google.android.gms.common.api.f client) {
        return b_2.a(client).x();
    }

    @Override
    public final Intent a(com.google.android.gms.common.api.f client, String leaderboardId) {
        return a(client, leaderboardId, -1);
    }

    public final Intent a(com.google.android.gms.common.api.f client, String leaderboardId, int collection) {
        return a(client, leaderboardId, collection, -1);
    }

    public final Intent a(com.google.android.gms.common.api.f client, String leaderboardId, int collection, int flags) {
        return b_2.a(client).a(leaderboardId, collection, flags);
    }

    @Override
    public final void a(com.google.android.gms.common.api.f client, String leaderboardId, long score) {
        a(client, leaderboardId, score, null);
    }

    public final void a(com.google.android.gms.common.api.f client, String leaderboardId, long score, String scoreTag) {
        // When b_2.a returns null for false, the score is dropped without any error.
        com.google.android.gms.games.internal.a_2 service = b_2.a(client, false);
        if (service != null) {
            try {
                service.a(null, leaderboardId, score, scoreTag);
            } catch (RemoteException e) {
                com.google.android.gms.games.internal.k.a("LeaderboardsImpl", "service died");
            }
        }
    }
}
