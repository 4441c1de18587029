// Stand-in for an AdMob SDK internal (obfuscated "anj"): wraps video lifecycle callbacks for the controller.
package com.google.android.gms.internal;

import com.google.android.gms.ads.j;

public class anj {
    private final j.a callbacks;

    public anj(j.a callbacks) {
        this.callbacks = callbacks;
    }
}
