package com.mimetra.ad.adapter;

/**
 * The native adapter factory (Appodeal).
 */
public interface NativeAdapterFactory extends AppodealAdapter {
}
