/*
 * Builds drawables for the plugin's screens from assets or from code. getDrawableFromAssetFile
 * sends ".9.png" names through preaseNinePatchDrawable, which reads the guide border with guides()
 * and packs a nine-patch chunk by hand. Selectors combine such drawables by state, and shape()
 * makes the gradient, frame and corner backgrounds.
 */
package com.calmeto.android.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Images and backgrounds of the plugin's screens. Images are read from assets/; a ".9.png" there is
 * raw (guides not compiled), so its 1-px guide border is read here. A missing asset never throws:
 * bitmaps come back null and drawables transparent.
 */
public class Ui {

	private static Ui mInstance = null;

	private Ui() {
	}

	public static Ui getInstance() {
		if (mInstance == null) {
			mInstance = new Ui();
		}
		return mInstance;
	}

	public Bitmap getBitmapFromAssetFile(Context context, String fileName) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// decodeStream gives null for data it can't decode, and the stream is closed in every
			// case.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	/** A ".9.png" comes back stretchable (or cropped to its content when its guides can't be used). */
	public Drawable getDrawableFromAssetFile(Context context, String fileName) {
		if (fileName.endsWith(".9.png")) {
			NinePatchDrawable nine = preaseNinePatchDrawable(context, fileName);
			if (nine != null) return nine;
			Bitmap raw = getBitmapFromAssetFile(context, fileName);
			// The 1-pixel crop drops the guide border so its black marks don't show. An image 2 px
			// or less on a side can't be cropped and falls through to the plain path below.
			if (raw != null && raw.getWidth() > 2 && raw.getHeight() > 2) {
				return new BitmapDrawable(context.getResources(),
						Bitmap.createBitmap(raw, 1, 1, raw.getWidth() - 2, raw.getHeight() - 2));
			}
		}
		Bitmap bitmap = getBitmapFromAssetFile(context, fileName);
		return bitmap == null ? new ColorDrawable(Color.TRANSPARENT)
				: new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Reads a raw nine-patch: black pixels of the top row and left column mark the stretchable
	 * parts, those of the bottom row and right column the content area. Null when unreadable.
	 */
	public NinePatchDrawable preaseNinePatchDrawable(Context context, String fileName) {
		Bitmap raw = getBitmapFromAssetFile(context, fileName);
		// A raw nine-patch needs at least one content pixel inside its 1-pixel border, hence the
		// 3x3 minimum.
		if (raw == null || raw.getWidth() < 3 || raw.getHeight() < 3) return null;
		try {
			int w = raw.getWidth(), h = raw.getHeight();
			int[] top = new int[w], left = new int[h], bottom = new int[w], right = new int[h];
			raw.getPixels(top, 0, w, 0, 0, w, 1);
			raw.getPixels(bottom, 0, w, 0, h - 1, w, 1);
			raw.getPixels(left, 0, 1, 0, 0, 1, h);
			raw.getPixels(right, 0, 1, w - 1, 0, 1, h);
			int[] xDivs = guides(top), yDivs = guides(left);
			// Without a stretch run on both the top row and the left column there is nothing to
			// stretch, so the caller falls back to cropping.
			if (xDivs.length == 0 || yDivs.length == 0) return null;
			int[] xPad = guides(bottom), yPad = guides(right);
			// Left and top padding are the first run's start. Right and bottom are the distance
			// from the last run's end to the content edge. For example, 10 px wide (8 content px)
			// with bottom guides [2, 5] gives left 2 and right 8 - 5 = 3; an axis with no run gets
			// 0.
			Rect padding = new Rect(
					xPad.length == 0 ? 0 : xPad[0], yPad.length == 0 ? 0 : yPad[0],
					xPad.length == 0 ? 0 : w - 2 - xPad[xPad.length - 1],
					yPad.length == 0 ? 0 : h - 2 - yPad[yPad.length - 1]);
			Bitmap content = Bitmap.createBitmap(raw, 1, 1, w - 2, h - 2);
			// The chunk as BitmapFactory hands it over (Res_png_9patch, in native byte order).
			int colors = (xDivs.length + 1) * (yDivs.length + 1);
			// The buffer holds 32 header bytes, then 4 bytes per div entry and per region colour.
			// With two x and two y entries, colors = 3 * 3 = 9 and the buffer takes 32 + 4 * 13 =
			// 84 bytes.
			ByteBuffer chunk = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors))
					.order(ByteOrder.nativeOrder());
			chunk.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
			// After the four count bytes come two zero words, the four padding ints and another
			// zero word, 32 bytes in all.
			chunk.putInt(0).putInt(0);
			// The Rect was built as left, top, right, bottom, but the chunk takes left, right,
			// top, bottom.
			chunk.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
			chunk.putInt(0);
			for (int x : xDivs) chunk.putInt(x);
			for (int y : yDivs) chunk.putInt(y);
			for (int i = 0; i < colors; i++) chunk.putInt(1); // NO_COLOR
			return new NinePatchDrawable(context.getResources(), content, chunk.array(), padding, null);
		} catch (Throwable e) {
			return null;
		}
	}

	/** Start/end pairs (content coordinates) of the runs of black pixels inside a guide line. */
	private static int[] guides(int[] line) {
		int[] runs = new int[line.length];
		int n = 0;
		boolean in = false;
		// The loop skips both corner pixels, and i - 1 turns raw coordinates into content ones.
		// For example, black at raw pixels 3..5 records 2 at i = 3 and 5 at i = 6: a start and an
		// exclusive end.
		for (int i = 1; i < line.length - 1; i++) {
			boolean black = line[i] == Color.BLACK;
			if (black != in) {
				runs[n++] = i - 1;
				in = black;
			}
		}
		// A run that reaches the last content pixel is closed at the content length, which keeps
		// the entries paired.
		if (in) runs[n++] = line.length - 2;
		int[] out = new int[n];
		System.arraycopy(runs, 0, out, 0, n);
		return out;
	}

	/**
	 * A selector from asset images: normal, pressed (also checked, for check boxes), focused and
	 * disabled. Null names are left out.
	 */
	public Drawable getControlSelector(Context context, String normal, String pressed, String focused,
			String disabled) {
		return getSelector(asset(context, normal), asset(context, pressed), asset(context, focused),
				asset(context, disabled));
	}

	private Drawable asset(Context context, String fileName) {
		return fileName == null ? null : getDrawableFromAssetFile(context, fileName);
	}

	public StateListDrawable getSelector(Drawable normal, Drawable pressed, Drawable focused,
			Drawable disabled) {
		StateListDrawable selector = new StateListDrawable();
		// StateListDrawable uses the first matching entry. So disabled goes first to win over
		// pressed or focused, and the empty state set, which matches anything, must come last.
		if (disabled != null) selector.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		if (pressed != null) {
			selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
			selector.addState(new int[] { android.R.attr.state_checked }, pressed);
		}
		if (focused != null) {
			selector.addState(new int[] { android.R.attr.state_focused }, focused);
			selector.addState(new int[] { android.R.attr.state_selected }, focused);
		}
		if (normal != null) selector.addState(new int[] {}, normal);
		return selector;
	}

	public Drawable getEditTextBG(Context context) {
		return getControlSelector(context, "edittext_normal_half.png", null, "edittext_forcus_half.png",
				null);
	}

	/** The edit field background drawn in code: white, grey frame, green when focused. */
	public Drawable getEditTextBG() {
		return getSelector(shape(Color.WHITE, Color.WHITE, 0xFFC8C8C8, 4), null,
				shape(Color.WHITE, Color.WHITE, 0xFF5DB25B, 4), null);
	}

	/** Text size in sp for a size designed for a 320-dp-wide screen. */
	public int getFontSize(Context context, int size) {
		float widthDp = context.getResources().getConfiguration().screenWidthDp;
		// Scales the size linearly up to 480 dp. A size of 16 at 360 dp gives round(18.0) = 18,
		// and at 600 dp it is capped at 16 * 1.5 = 24.
		return widthDp <= 320 ? size : Math.round(size * Math.min(widthDp, 480) / 320f);
	}

	/** A vertical gradient from startColor to endColor. */
	public Drawable getBG(int startColor, int endColor) {
		return shape(startColor, endColor, 0, 0);
	}

	public Drawable getDialogBG() {
		return shape(Color.WHITE, Color.WHITE, 0xFFBDBDBD, 8);
	}

	public Drawable getGroupGrayBG() {
		return shape(0xFFF2F2F2, 0xFFF2F2F2, 0xFFD9D9D9, 0);
	}

	public Drawable getListItemBG(Context context, int normalColor, int pressedColor) {
		return getSelector(new ColorDrawable(normalColor), new ColorDrawable(pressedColor),
				new ColorDrawable(pressedColor), null);
	}

	private static GradientDrawable shape(int startColor, int endColor, int frameColor, int radius) {
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { startColor, endColor });
		shape.setCornerRadius(radius);
		// A frame colour of 0 means no stroke, so fully transparent black can't be requested. The
		// stroke is 1 px and the radius is in pixels.
		if (frameColor != 0) shape.setStroke(1, frameColor);
		return shape;
	}

	/** The texts one after another, texts[i] in colors[i]; a null text counts as "". */
	public Spanned setTextColor(int[] colors, String[] texts) {
		SpannableStringBuilder out = new SpannableStringBuilder();
		for (int i = 0; i < texts.length; i++) {
			String text = texts[i] == null ? "" : texts[i];
			int start = out.length();
			out.append(text);
			// A zero-length exclusive span would be rejected, so empty texts get no span and need
			// no colour. colors must have an entry at the index of every non-empty text.
			if (text.length() > 0) out.setSpan(new ForegroundColorSpan(colors[i]), start, out.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return out;
	}
}
