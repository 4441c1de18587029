/*
 * Subclass of f built with 0 as its second argument. getVideoController returns the inherited a's
 * l(), or null while a is null.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.common.internal.ac;

public final class e extends f {
	public e(Context context) {
		super(context, 0);
		ac.a(context, "Context cannot be null");
	}

	public final j getVideoController() {
		if (a != null) {
			return a.l();
		}
		return null;
	}
}
