// Stand-in for a Play services releasable result type (obfuscated "common.api.i").
package com.google.android.gms.common.api;

public interface i {
}
