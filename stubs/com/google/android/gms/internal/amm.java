// Stand-in for an AdMob SDK internal (obfuscated "amm"): a built ad request.
package com.google.android.gms.internal;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.b;

public final class amm {
    private final amn values;

    public amm(amn values) {
        this.values = values;
    }

    public Bundle a(Class<? extends b> adapterClass) {
        return values.networkExtras.get(adapterClass);
    }
}
