// Stand-in for an AdMob SDK internal (obfuscated "aku"); only its type is used.
package com.google.android.gms.internal;

public class aku {
}
