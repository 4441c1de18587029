/*
 * Rebuilds an a from a parcel by reading tagged fields up to the end position that pn.a returns,
 * then passes them to its constructor.
 */
package com.google.android.gms.games.i;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.pn;

public final class c implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = pn.a(parcel);
        // Fields that the parcel leaves out stay false or null.
        boolean flag1 = false;
        boolean flag2 = false;
        boolean flag3 = false;
        boolean[] flags4 = null;
        boolean[] flags5 = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits pick the field, e.g. header 0x00040010 gives 4, a boolean
            // array. Ids 1 to 3 are booleans, unknown ids are skipped, and a repeated id keeps its
            // last value.
            switch (65535 & header) {
                case 1:
                    flag1 = pn.c(parcel, header);
                    break;
                case 2:
                    flag2 = pn.c(parcel, header);
                    break;
                case 3:
                    flag3 = pn.c(parcel, header);
                    break;
                case 4:
                    flags4 = pn.k(parcel, header);
                    break;
                case 5:
                    flags5 = pn.k(parcel, header);
                    break;
                default:
                    pn.b(parcel, header);
                    break;
            }
        }
        pn.o(parcel, end);
        return new a(flag1, flag2, flag3, flags4, flags5);
    }

    @Override
    public final Object[] newArray(int size) {
        return new a[size];
    }
}
