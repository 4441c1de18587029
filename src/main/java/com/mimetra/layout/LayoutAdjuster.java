/*
 * Rescales Android view trees laid out for a 480x800 design so they fit the device screen. A
 * lazily created singleton reads the display once and treats the shorter edge as width and the
 * longer as height. From these it derives a fit scale, per-axis scales, a text scale and centring
 * offsets. adjustView and adjustChildren walk the tree depth first, and applyScaling uses each
 * view's numeric tag to choose fixed-scale or proportional treatment of its size, margins and
 * padding. Layout params are changed in place, so adjusting the same view twice scales it twice.
 */
package com.mimetra.layout;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.mimetra.util.ALog;

public class LayoutAdjuster {
    /**
     * Built once by getInstance, so the metrics read from the first Context are kept for all later
     * calls.
     */
    private static LayoutAdjuster instance = null;
    /**
     * Static switch for the Log.d and Log.w tracing in applyScaling and scalePadding; with it
     * false, only the tag parse error is logged there.
     */
    static boolean debug = false;
    /**
     * The shorter and the longer display edge in pixels, set by computeScale whatever the current
     * orientation.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Tag bits: 0x2 adds marginLeft to the left and right margins and 0x4 adds marginTop to the
     * top and bottom margins, both only in the fixed-scale branch. 0x1 selects fixed scale and
     * wins over 0x8 proportional when both are set, so tag 7 means fixed scale centred on both
     * axes.
     */
    int horizontalMask = 0x2;
    int verticalMask = 0x4;
    int fixedScaleMask = 0x1;
    int proportionalMask = 0x8;
    /**
     * Tag value whose padding is left unscaled; 10 is 0x8|0x2 without the 0x1 bit, so it is
     * handled by the proportional branch.
     */
    int skipTag = 10;
    /**
     * Reference layout size in pixels that tagged dimensions were written for; getInstance passes
     * 480x800.
     */
    float designWidth;
    float designHeight;
    /**
     * Fit factor: the smaller of the two edge ratios, so a design-sized area scaled by it fits
     * inside the screen.
     */
    float scale;
    public float verticalScale;
    public float horizontalScale;
    public float textScale;
    /**
     * Offsets that centre the scaled design area along the shorter and the longer edge.
     */
    int marginLeft;
    int marginTop;

    /**
     * Every factor starts at 1 and every offset at 0 until computeScale runs; the constructor is
     * private, so only getInstance creates the object.
     */
    private LayoutAdjuster(float width, float height) {
        designWidth = width;
        designHeight = height;
        textScale = 1f;
        scale = 1f;
        verticalScale = 1f;
        horizontalScale = 1f;
        marginLeft = 0;
        marginTop = 0;
    }

    /**
     * ctx is read only on the first call, to measure the display; later calls return the cached
     * adjuster unchanged.
     */
    public static LayoutAdjuster getInstance(Context ctx) {
        if (null == instance) {
            instance = new LayoutAdjuster(480, 800);
            instance.initMetrics(ctx);
        }

        return instance;
    }

    private void initMetrics(Context ctx) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(ctx.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Sorting the edges makes the result independent of orientation: a 1280x720 landscape
        // reading still gives width 720 and height 1280.
        int screenMiniEdge = Math.min(width, height);
        int screenMaxEdge = Math.max(width, height);

        computeScale(screenMiniEdge, screenMaxEdge, metrics.density);
    }

    private void computeScale(int minEdge, int maxEdge, float density) {
        screenWidth = minEdge;
        screenHeight = maxEdge;
        // Example for 720x1280 at density 2: the ratios are 1.5 and 1.6, so scale is 1.5,
        // horizontalScale 1.5 and verticalScale 1.6.
        scale = Math.min(screenWidth / designWidth, screenHeight / designHeight);
        verticalScale = screenHeight / designHeight;
        horizontalScale = screenWidth / designWidth;

        // TextView.setTextSize(float) takes sp, which are multiplied by the scaled density, so
        // dividing by density cancels that when the font scale is 1. In the example, 20 px text
        // times 0.75 is 15 sp, shown as 30 px, which is 1.5 times the original.
        textScale = scale / density;

        // In the example, marginLeft = round((720 - 480*1.5)/2) = 0 and marginTop = round((1280 -
        // 800*1.5)/2) = 40, the spare space on the longer axis split evenly.
        marginLeft = Math.round((minEdge - designWidth * scale) / 2f);
        marginTop = Math.round((maxEdge - designHeight * scale) / 2f);
        if (ALog.fileLogEnabled) {
            Log.i("LayoutAdjuster",
                    "screen dim[" + screenWidth + "," + screenHeight + "], density ["
                            + density + "], scale [" + scale + "], mVScale [" + verticalScale + "], mHScale [" + horizontalScale
                            + "], mTextScale [" + textScale + "], marginLeft [" + marginLeft + "], marginTop ["
                            + marginTop + "]");
        }
    }

    public float getScale() {
        return scale;
    }

    /**
     * Unlike adjustView, this leaves v itself untouched and scales only its descendants; a v that
     * is not a ViewGroup is ignored.
     */
    public void adjustChildren(View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                adjustView(child);
            }

            // Asks for a new layout pass so the changed params of the children take effect.
            vg.requestLayout();
        }
    }

    /**
     * Scales the view according to its tag, then does the same for all of its children.
     */
    public void adjustView(View v) {
        applyScaling(v);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                adjustView(child);
            }

            vg.requestLayout();
        }
    }

    // the view's tag is read as an integer bit mask selecting how the view is scaled
    void applyScaling(View v) {
        if (debug) {
            Log.d("LayoutAdjuster", "start ajust...");
        }
        // Views without a tag are left as they are. The tag is turned into text and parsed, so
        // both an Integer 3 and the string "3" give mask 3.
        if (v.getTag() != null) {
            String id = "no id";
            // The entry name is used only in debug logs; -1 is View.NO_ID, and a failed lookup
            // keeps "no id".
            if (v.getId() != -1) {
                //have id
                try {
                    id = v.getResources().getResourceEntryName(v.getId());
                } catch (Exception e) {
                    if (debug) {
                        Log.w("LayoutAdjuster", e.getLocalizedMessage());
                    }
                    if (debug) {
                        Log.w("LayoutAdjuster", "catch exception when getting id - " + v.getId());
                    }
                }
            }

            // -999 marks a tag that did not parse; such a view is logged as an error and otherwise
            // left unchanged.
            int index = -999;
            try {
                index = Integer.parseInt(v.getTag().toString());
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
                ALog.logError("LayoutAdjuster", nfe.getLocalizedMessage());
            }

            // Only params with margins are adjusted, since both branches rewrite margins; views
            // with other params are left unchanged.
            boolean isMarginLayoutParams = v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams;
            if (debug) {
                Log.d("LayoutAdjuster", "ajust view id: " + id + ", tag [" + index
                        + "],  layout params - " + v.getLayoutParams()
                        + ", isMarginLayoutParams -" + isMarginLayoutParams);
            }
            if (isMarginLayoutParams) {
                if (index != -999) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

                    if (debug) {
                        Log.d("LayoutAdjuster", "id: " + id + ", originally - width height[" + lp.width + "," + lp.height + "]");
                    }

                    // Fixed scale multiplies size, margins and padding by the fit factor scale. A
                    // tag with neither the 0x1 nor the 0x8 bit changes nothing.
                    if ((fixedScaleMask & index) != 0) { // fixed-scale
                        if (v instanceof ImageView) {
                            int width = lp.width;
                            int height = lp.height;
                            ImageView imageView = (ImageView) v;
                            // The size comes from the layout params for any drawable; bitmap and
                            // state-list drawables also log it.
                            if (imageView.getDrawable() instanceof BitmapDrawable) {
                                width = lp.width;
                                height = lp.height;
                                if (debug) {
                                    Log.d("LayoutAdjuster", "id: " + id + ", BitmapDrawable width height[" + width + "," + height + "]");
                                }
                            } else if (imageView.getDrawable() instanceof StateListDrawable) {
                                width = lp.width;
                                height = lp.height;
                                if (debug) {
                                    Log.d("LayoutAdjuster", "id: " + id + ", StateListDrawable width height[" + width + "," + height + "]");
                                }
                            }

                            // Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT
                            // (-2) and 0 pass through; 100 px at scale 1.5 becomes 150. The new
                            // values are also copied into the image's minimum size.
                            if (lp.width > 0) {
                                lp.width = Math.round(width * scale);
                            }

                            if (lp.height > 0) {
                                lp.height = Math.round(height * scale);
                            }
                            //apply the new scaling to imageView
                            imageView.setMinimumHeight(lp.height);
                            imageView.setMinimumWidth(lp.width);
                        } else if (v instanceof TextView) {
                            TextView textView = (TextView) v;
                            float size = textView.getTextSize();
                            // Text size goes through textScale (see computeScale), while the view
                            // box uses scale.
                            textView.setTextSize(textScale * size);
                            if (lp.width > 0) {
                                lp.width = Math.round(lp.width * scale);
                            }

                            if (lp.height > 0) {
                                lp.height = Math.round(lp.height * scale);
                            }

                            if (debug) {
                                Log.d("LayoutAdjuster", "id: " + id + ", TextView width height[" + lp.width + "," + lp.height
                                        + "], textScale - " + textScale + ", textSize - " + (textScale * size) + ", originally textSize - "
                                        + size);
                            }
                        } else {
                            if (lp.width > 0) {
                                lp.width = Math.round(lp.width * scale);
                            }

                            if (lp.height > 0) {
                                lp.height = Math.round(lp.height * scale);
                            }
                        }

                        // All four margins are scaled, negative ones included, before any centring
                        // offset is added. In the example, topMargin 20 becomes 30, and with bit
                        // 0x4 it becomes 70; leftMargin 10 becomes 15 and stays 15 with bit 0x2,
                        // since marginLeft is 0.
                        lp.leftMargin = Math.round(lp.leftMargin * scale);
                        lp.topMargin = Math.round(lp.topMargin * scale);
                        lp.bottomMargin = Math.round(lp.bottomMargin * scale);
                        lp.rightMargin = Math.round(lp.rightMargin * scale);

                        if ((horizontalMask & index) != 0) {
                            lp.leftMargin += marginLeft;
                            lp.rightMargin += marginLeft;
                        }

                        if ((verticalMask & index) != 0) {
                            lp.topMargin += marginTop;
                            lp.bottomMargin += marginTop;
                        }

                        if (debug) {
                            Log.d("LayoutAdjuster", "id: " + id + ", width height[" + lp.width + "," + lp.height + "]");
                            Log.d("LayoutAdjuster", "id: " + id + ", left top[" + lp.leftMargin + "," + lp.topMargin + "]");
                            Log.d("LayoutAdjuster", "id: " + id + ", right bottom[" + lp.rightMargin + "," + lp.bottomMargin + "]");
                        }

                        // Setting the params again makes the view request a layout with the
                        // changed values.
                        v.setLayoutParams(lp);
                        if (index != skipTag) {
                            scalePadding(v, id);
                        }
                    } else if ((proportionalMask & index) != 0) { // proportional  on both width and height
                        // On 720x1280 this gives big_scale = max(1.5, 1.6) = 1.6.
                        float big_scale = Math.max(screenWidth / designWidth, screenHeight / designHeight);
                        int width = lp.width;
                        int height = lp.height;
                        if (v instanceof ImageView) {
                            ImageView imageView = (ImageView) v;
                            if (imageView.getDrawable() instanceof BitmapDrawable) {
                                width = lp.width;
                                height = lp.height;
                                if (debug) {
                                    Log.d("LayoutAdjuster", "id: " + id + ", BitmapDrawable width height[" + width + "," + height + "]");
                                }
                            } else if (imageView.getDrawable() instanceof StateListDrawable) {
                                width = lp.width;
                                height = lp.height;
                                if (debug) {
                                    Log.d("LayoutAdjuster", "id: " + id + ", StateListDrawable width height[" + width + "," + height + "]");
                                }
                            }

                            // In this branch only ImageViews are resized by big_scale. TextViews
                            // below use scale and textScale, and other views keep their size.
                            if (lp.height > 0) {
                                lp.height = Math.round(height * big_scale);
                            }

                            if (lp.width > 0) {
                                lp.width = Math.round(width * big_scale);
                            }

                            imageView.setMinimumHeight(lp.height);
                            imageView.setMinimumWidth(lp.width);

                            if (debug) {
                                Log.d("LayoutAdjuster", "id: " + id + ", width height[" + lp.width + "," + lp.height + "]");
                            }
                        } else if (v instanceof TextView) {
                            TextView textView = (TextView) v;
                            float size = textView.getTextSize();
                            textView.setTextSize(textScale * size);
                            if (lp.width > 0) {
                                lp.width = Math.round(lp.width * scale);
                            }

                            if (lp.height > 0) {
                                lp.height = Math.round(lp.height * scale);
                            }

                            if (debug) {
                                Log.d("LayoutAdjuster", "id: " + id + ", TextView width height[" + lp.width + "," + lp.height
                                        + "], textScale - " + textScale + ", textSize - " + (textScale * size) + ", originally textSize - "
                                        + size);
                            }
                        }

                        // Left and top are placed on a design area scaled by big_scale and
                        // centred, so the offset turns negative on the axis that overflows. Right
                        // and bottom margins stay as set, and bits 0x2 and 0x4 play no part here.
                        // On 720x1280, (720 - 768)/2 = -24, so leftMargin 10 becomes round(-24 +
                        // 16) = -8.
                        lp.leftMargin = Math.round((screenWidth - designWidth * big_scale) / 2f + lp.leftMargin * big_scale);
                        lp.topMargin = Math.round((screenHeight - designHeight * big_scale) / 2f + lp.topMargin * big_scale);

                        if (debug) {
                            Log.d("LayoutAdjuster", "id: " + id + ", margin[" + lp.leftMargin + "," + lp.topMargin + "]");
                        }
                        v.setLayoutParams(lp);
                        // Tag 10 reaches this branch and keeps its original padding.
                        if (index != skipTag) {
                            scalePadding(v, id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Padding is always scaled by the fit factor scale, even for views whose size used big_scale.
     */
    private void scalePadding(View v, String id) {
        int paddingTop = v.getPaddingTop();
        int paddingBottom = v.getPaddingBottom();
        int paddingLeft = v.getPaddingLeft();
        int paddingRight = v.getPaddingRight();

        int newPaddingTop = scaleValue(paddingTop);
        int newPaddingBottom = scaleValue(paddingBottom);
        int newPaddingLeft = scaleValue(paddingLeft);
        int newPaddingRight = scaleValue(paddingRight);

        v.setPadding(newPaddingLeft, newPaddingTop, newPaddingRight, newPaddingBottom);
        if (debug) {
            Log.d("LayoutAdjuster", "id: " + id + ", old padding: top, bottom, left, right [" + paddingTop + "," + paddingBottom + ", " + paddingLeft + ", " + paddingRight +
                    "], new padding: top, bottom, left, right [" + newPaddingTop + "," + newPaddingBottom + ", " + newPaddingLeft + ", " + newPaddingRight + "]");
        }
    }

    private int scaleValue(int num) {
        // Only positive values change, with rounding: 5 at scale 1.5 gives round(7.5) = 8, while
        // zero and negative padding pass through.
        return num > 0 ? Math.round(num * scale) : num;
    }
}
