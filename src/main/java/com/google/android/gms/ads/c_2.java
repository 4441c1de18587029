/*
 * Immutable request built by the nested builder a. Each setter forwards one value into the
 * builder's amn and returns the builder so calls can be chained. The builder's a() passes the
 * builder to the private constructor, which wraps its amn in an amm exposed through c_2.a().
 */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.mediation.b;
import com.google.android.gms.internal.amm;
import com.google.android.gms.internal.amn;

import java.util.Date;

public final class c_2 {
    private final amm a_4;

    private c_2(a builder) {
        this.a_4 = new amm(builder.a);
    }

    public final amm a() {
        return this.a_4;
    }

    public static final class a {
        private final amn a = new amn();

        public a() {
            // Every new builder starts by passing this fixed string to amn.b. It is the same
            // string the adapter setter may later pass to amn.c.
            this.a.b("B3EEABB8EE11C2BE770B684D95219ECB");
        }

        public final a a(int value) {
            this.a.a(value);
            return this;
        }

        public final a a(Location location) {
            this.a.a(location);
            return this;
        }

        /**
         * Adapter class and extras are forwarded first. The fixed string then goes to amn.c only
         * when the class is AdMobAdapter and extras holds true under _emulatorLiveAds. A null
         * adapterClass throws on equals, and extras must be non-null whenever the class is
         * AdMobAdapter.
         */
        public final a a(Class<? extends b> adapterClass, Bundle extras) {
            this.a.a(adapterClass, extras);
            if ((adapterClass.equals(AdMobAdapter.class)) && (extras.getBoolean("_emulatorLiveAds")))
                this.a.c("B3EEABB8EE11C2BE770B684D95219ECB");
            return this;
        }

        public final a a(String value) {
            this.a.a(value);
            return this;
        }

        public final a a(Date date) {
            this.a.a(date);
            return this;
        }

        public final a a(boolean flag) {
            this.a.a(flag);
            return this;
        }

        public final c_2 a() {
            return new c_2(this);
        }

        public final a b(String value) {
            this.a.b(value);
            return this;
        }

        public final a b(boolean flag) {
            this.a.b(flag);
            return this;
        }
    }
}
