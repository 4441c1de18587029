// Stand-in for an AdMob SDK internal (obfuscated "bap"): a marker annotation on SDK classes.
package com.google.android.gms.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface bap {
}
