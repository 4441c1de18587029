// Stand-in for an AdMob SDK internal (obfuscated "amn"): the values an ad request builder collects.
package com.google.android.gms.internal;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.b;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

public final class amn {
    final HashSet<String> keywords = new HashSet<>();
    final HashSet<String> testDevices = new HashSet<>();
    final HashMap<Class<? extends b>, Bundle> networkExtras = new HashMap<>();
    int gender = -1;
    Location location;
    Date birthday;
    String contentUrl;
    boolean childDirected;
    boolean designedForFamilies;

    public void a(int value) {
        gender = value;
    }

    public void a(Location value) {
        location = value;
    }

    public void a(String keyword) {
        keywords.add(keyword);
    }

    public void a(Date value) {
        birthday = value;
    }

    public void a(boolean value) {
        childDirected = value;
    }

    public void a(Class<? extends b> adapterClass, Bundle extras) {
        networkExtras.put(adapterClass, extras);
    }

    public void b(String testDevice) {
        testDevices.add(testDevice);
    }

    public void b(boolean value) {
        designedForFamilies = value;
    }

    public void c(String testDevice) {
        testDevices.add(testDevice);
    }
}
