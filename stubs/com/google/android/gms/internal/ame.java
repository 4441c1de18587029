// Stand-in for an AdMob SDK internal (obfuscated "ame"): the remote video controller.
package com.google.android.gms.internal;

import android.os.RemoteException;

public interface ame {
    void a(anj callbacks) throws RemoteException;
}
