/*
 * Static entry points into the singleton amr.a(). One call initializes it with a context, and the
 * other gets a reward-type b for a context.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.b;
import com.google.android.gms.internal.amr;
import com.google.android.gms.internal.amu;

public class i {
    public static void a(Context context) {
        // Delegates to the three-argument form with a null string and null settings.
        a(context, null, null);
    }

    @Deprecated
    public static void a(Context context, String str, a settings) {
        // Null settings pass null on to amr instead of calling settings.a().
        amr.a().a(context, str, (settings == null) ? null : settings.a());
    }

    public static b b(Context context) {
        return amr.a().a(context);
    }

    public static final class a {
        private amu a;
        
        final amu a() {
            return this.a;
        }
    }
}
