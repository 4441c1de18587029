/*
 * Decodes bitmaps from assets, drawable resources and files with shared low-memory options, and
 * tears images and view trees down again. The options are RGB_565 unless a config is given,
 * purgeable input, no dithering and a 16 KiB decode buffer. The stream-based decoders open a
 * stream, decode it with BitmapFactory and close it in a finally block. The name-based loaders
 * first turn a drawable name into an id with getIdentifier. The recycle methods recycle a bitmap
 * at most once and log failures instead of throwing them.
 */
package com.mimetra.drawable;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.mimetra.util.ALog;

import java.io.IOException;
import java.io.InputStream;

public class DrawableUtils {
	public static Bitmap decodeAsset(Context ctx, String path) {
		return decodeAssetWithConfig(ctx, path, Config.RGB_565);
	}

	public static Bitmap decodeAssetWithConfig(Context ctx, String path, Config cfg) {
		InputStream is = null;
		AssetManager am = ctx.getAssets();
		try {
			is = am.open(path);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// A null cfg falls back to RGB_565, so decodeAsset and a null argument give the same
			// result.
			opts.inPreferredConfig = cfg == null ? Config.RGB_565 : cfg;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = false;
			// Each call allocates its own 16384-byte scratch buffer, so concurrent decodes share
			// no buffer.
			opts.inTempStorage = new byte[16384];
			// BitmapFactory returns null, without throwing, when the stream is not a decodable
			// image.
			return BitmapFactory.decodeStream(is, null, opts);
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception; loadAssetDrawable with
			// throwException false returns null instead.
			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}

		}
	}

	/**
	 * Same decode as decodeAssetWithConfig fixed at RGB_565, wrapped in a BitmapDrawable bound to
	 * the context's resources; throwException chooses between null and a RuntimeException when the
	 * asset cannot be opened.
	 */
	public static BitmapDrawable loadAssetDrawable(Context ctx, String filePath, boolean throwException) {
		AssetManager am = ctx.getAssets();
		InputStream is = null;
		try {
			is = am.open(filePath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inDither = false;
			opts.inTempStorage = new byte[16384];
			Bitmap opbm = BitmapFactory.decodeStream(is, null, opts);
			return new BitmapDrawable(ctx.getResources(), opbm);
		} catch (IOException e) {
			if (!throwException) {
				return null;
			}

			throw new RuntimeException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception closeError) {
				}
			}

		}
	}

	public static Bitmap loadResourceBitmap(Context ctx, String resPath) {
		// getIdentifier returns 0 for an unknown name, and opening id 0 then throws
		// Resources.NotFoundException rather than returning null.
		return decodeRawResource(
				ctx,
				ctx.getResources()
						.getIdentifier(resPath, "drawable", ctx.getPackageName()));
	}

	public static Bitmap decodeRawResource(Context ctx, int resid) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inTempStorage = new byte[16384];
		InputStream is = ctx.getResources().openRawResource(resid);
		// The stream is closed even when decoding throws; close errors are dropped by
		// closeQuietly.
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			closeQuietly(is);
		}
	}

	public static Bitmap decodeFile(Context ctx, String filePath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inTempStorage = new byte[16384];
		
		// decodeFile returns null when the path does not exist or cannot be decoded.
		return BitmapFactory.decodeFile(filePath, opts);
	}

	public static Bitmap loadResourceBitmapWithConfig(Context ctx, String resPath, Config cfg) {
		return decodeRawResourceWithConfig(
				ctx,
				ctx.getResources()
						.getIdentifier(resPath, "drawable", ctx.getPackageName()),
				cfg);
	}

	public static Bitmap decodeRawResourceWithConfig(Context ctx, int resid, Config cfg) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// cfg is used as given, with no RGB_565 fallback for null as in decodeAssetWithConfig.
		opts.inPreferredConfig = cfg;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inDither = false;
		opts.inTempStorage = new byte[16384];
		Resources r = ctx.getResources();
		InputStream is = r.openRawResource(resid);
		try {
			return BitmapFactory.decodeStream(is, null, opts);
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * Only IOException from close is swallowed.
	 */
	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
		}
	}

	public static void recycleImageView(ImageView root_view) {
		if (root_view != null) {
			// The drawable is read before the view is cleared, and the view is cleared afterwards
			// so it never draws the now-recycled bitmap.
			recycleDrawable(root_view.getDrawable());
			root_view.setImageDrawable(null);
		}
	}

	private static void recycleDrawable(Drawable drawable) {
		if (drawable != null) {
			try {
				// A drawable that is not a BitmapDrawable fails this cast; the ClassCastException
				// is caught and logged, so such drawables are left untouched.
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmap = bd.getBitmap();
				// The isRecycled check makes repeated calls on the same drawable harmless.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ALog.logError("DrawableUtil", e.getMessage());
			}

		}
	}

	public static void recycleBitmap(Bitmap bitmap) {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ALog.logError("DrawableUtil", e.getMessage());
		}

	}

	public static void recycleView(View root_view) {
		if (root_view == null) {
			ALog.logWarn("DrawableUtil", "WARNING!!! root_view is NULL!!!");
		} else {
			recycleViewTree(root_view);
		}
	}

	private static void recycleViewTree(View view) {
		try {
			if (view.getBackground() != null) {
				// Clearing the callback stops the background drawable from holding a reference
				// back to this view.
				view.getBackground().setCallback(null);
			}

			// Adapter views manage their own children, so they are not emptied here
			if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
				// Children are visited before removeAllViews, since removing first would make
				// getChildCount return 0 and skip the subtree. Each recursive call has its own
				// try, so an exception in one child is logged and its siblings are still
				// processed.
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
					recycleViewTree(((ViewGroup) view).getChildAt(i));
				}

				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ALog.logError("DrawableUtil", e.getMessage());
		}

	}

	public static Drawable loadResourceDrawable(Context ctx, String resPath) {
		int id =
				ctx.getResources().getIdentifier(resPath, "drawable", ctx.getPackageName());
		// As with loadResourceBitmap, an unknown name gives id 0 and this call throws
		// Resources.NotFoundException.
		return ctx.getResources().getDrawable(id);
	}


}
