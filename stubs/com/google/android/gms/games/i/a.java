// Stand-in for a Play Games parcelable value (obfuscated "games.i.a") read by games.i.c.
package com.google.android.gms.games.i;

public final class a {
    final boolean a;
    final boolean b;
    final boolean c;
    final boolean[] d;
    final boolean[] e;

    public a(boolean a, boolean b, boolean c, boolean[] d, boolean[] e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
