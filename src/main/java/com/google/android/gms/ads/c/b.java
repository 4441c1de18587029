/*
 * Lays out a view group that hosts an ad view, with its ad listener, size and unit ID read and
 * written through the helper held in a. When the first child is visible, measuring takes that
 * child's measured size. Otherwise it takes the ad size converted for the current context. Layout
 * then places that child in the middle of the group's bounds.
 */
package com.google.android.gms.ads.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.d;
import com.google.android.gms.internal.amo;
import com.google.android.gms.internal.bap;
import com.google.android.gms.internal.jn;

@bap
public final class b extends ViewGroup {
    /**
     * Every getter and setter goes through this helper; setAdSize wraps its single size in a
     * one-element array.
     */
    private amo a;

    protected b() {
        super(null);
    }

    public final a_2 getAdListener() {
        return a.b();
    }

    public final d getAdSize() {
        return a.c();
    }

    public final String getAdUnitId() {
        return a.e();
    }

    // Centers the first child when it is not GONE (8).
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            // E.g. bounds 0..400 and a 300-wide child give childLeft (400-0-300)/2 = 50, so the
            // child spans 50..350; a child wider than the group gets a negative offset.
            int childLeft = (right - left - measuredWidth) / 2;
            int childTop = (bottom - top - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View childAt = getChildAt(0);
        int width;
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        } else {
            // With no visible child the size comes from the ad size; a NullPointerException from
            // that lookup is logged and treated like no size, which leaves 0 by 0.
            d adSize;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                jn.b("Unable to retrieve ad size.", e);
                adSize = null;
            }
            if (adSize != null) {
                Context context = getContext();
                width = adSize.b(context);
                height = adSize.a(context);
            } else {
                width = 0;
            }
        }
        // Suggested minimums win over a smaller content size, then resolveSize fits the result to
        // the spec: 320 under AT_MOST 300 becomes 300, and under UNSPECIFIED it stays 320.
        int maxWidth = Math.max(width, getSuggestedMinimumWidth());
        int maxHeight = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(maxWidth, widthMeasureSpec), View.resolveSize(maxHeight, heightMeasureSpec));
    }

    public final void setAdListener(a_2 listener) {
        a.a(listener);
    }

    public final void setAdSize(d size) {
        a.a(new d[]{size});
    }

    public final void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }
}
