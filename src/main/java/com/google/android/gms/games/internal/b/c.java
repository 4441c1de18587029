/*
 * Rebuilds a b from a parcel. The low 16 bits of each header name the field: ids 1 and 2 are
 * strings, 3 is a long, and 4 to 6 are URIs read with Uri.CREATOR. Unknown ids are skipped by
 * pn.b.
 */
package com.google.android.gms.games.internal.b;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;

public final class c implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = pn.a(parcel);
        // These defaults hold for any field the parcel leaves out: null strings and URIs, and 0
        // for the long.
        long long3 = 0L;
        String string1 = null;
        String string2 = null;
        Uri uri4 = null;
        Uri uri5 = null;
        Uri uri6 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (65535 & header) {
                case 1:
                    string1 = pn.g(parcel, header);
                    break;
                case 2:
                    string2 = pn.g(parcel, header);
                    break;
                case 3:
                    long3 = pn.e(parcel, header);
                    break;
                case 4:
                    uri4 = pn.a(parcel, header, Uri.CREATOR);
                    break;
                case 5:
                    uri5 = pn.a(parcel, header, Uri.CREATOR);
                    break;
                case 6:
                    uri6 = pn.a(parcel, header, Uri.CREATOR);
                    break;
                default:
                    pn.b(parcel, header);
                    break;
            }
        }
        // After the loop the values go to the constructor in field-id order, so the long from
        // field 3 is its third argument.
        pn.o(parcel, end);
        return new b(string1, string2, long3, uri4, uri5, uri6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new b[size];
    }
}
