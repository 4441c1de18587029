// Stand-in for a Play Games parcelable value (obfuscated "games.internal.b.b") read by games.internal.b.c.
package com.google.android.gms.games.internal.b;

import android.net.Uri;

public final class b {
    final String a;
    final String b;
    final long c;
    final Uri d;
    final Uri e;
    final Uri f;

    public b(String a, String b, long c, Uri d, Uri e, Uri f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
