// Stand-in for the Play Games entry point (obfuscated "games.b_2"): the games client of an API client.
package com.google.android.gms.games;

import com.google.android.gms.common.api.f;
import com.google.android.gms.games.internal.a_2;

public final class b_2 {
    public static a_2 a(f client) {
        return new a_2();
    }

    public static a_2 a(f client, boolean required) {
        return new a_2();
    }
}
