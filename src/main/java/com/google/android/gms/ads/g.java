/*
 * Annotated holder whose a() returns its aku field as is.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.aku;
import com.google.android.gms.internal.bap;

@bap
public final class g {
    private aku a;

    public final aku a() {
        return this.a;
    }
}
