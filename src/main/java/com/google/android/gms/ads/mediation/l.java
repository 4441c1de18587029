/*
 * Gives access to a video controller typed as ame.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.ame;

public interface l {
    ame getVideoController();
}
