// Stand-in for a Play services API result type (obfuscated "common.api.h").
package com.google.android.gms.common.api;

public interface h {
}
