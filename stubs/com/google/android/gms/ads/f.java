// Stand-in for the AdMob SDK's base banner view (obfuscated "ads.f"); the work is in internal.amo.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.amo;

public class f extends ViewGroup {
    protected final amo a;

    public f(Context context, int type) {
        super(context);
        a = new amo(this);
    }

    public void setAdListener(a_2 listener) {
        a.a(listener);
    }

    public void setAdSize(d adSize) {
        a.a(new d[]{adSize});
    }

    public d getAdSize() {
        return a.c();
    }

    public void setAdUnitId(String adUnitId) {
        a.a(adUnitId);
    }

    public String getAdUnitId() {
        return a.e();
    }

    /** Loads an ad for the request. */
    public void a(c_2 request) {
        a.a(request.a());
    }

    /** Destroys the banner. */
    public void c() {
        a.m();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != View.GONE) {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();
        } else if (getAdSize() != null) {
            width = getAdSize().b(getContext());
            height = getAdSize().a(getContext());
        }
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getChildAt(0);
        if (child != null && child.getVisibility() != View.GONE) {
            // Pins the ad view to the top-left corner, whereas the SDK's base ad view centres its
            // child within its own bounds.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
