// Stand-in for an AdMob SDK internal (obfuscated "amu"): initialisation settings; only its type is used.
package com.google.android.gms.internal;

public class amu {
}
