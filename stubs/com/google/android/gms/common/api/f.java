// Stand-in for the Play services API client type (obfuscated "common.api.f").
package com.google.android.gms.common.api;

public interface f {
}
