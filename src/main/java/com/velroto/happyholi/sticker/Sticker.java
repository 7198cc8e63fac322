/*
 * Holds a bitmap and the rectangle it covers, sized to the bitmap when built; StickerView moves a
 * sticker only by shifting that rectangle, and the bitmap is drawn unscaled at the rectangle's
 * top-left corner.
 */
package com.velroto.happyholi.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * One picture laid over the photo: its bitmap and the rectangle where it stands in the view.
 */
public class Sticker {

	private final Bitmap bitmap;
	final RectF bounds;

	public Sticker(Bitmap bitmap, float left, float top) {
		this.bitmap = bitmap;
		bounds = new RectF(left, top, left + bitmap.getWidth(), top + bitmap.getHeight());
	}

	boolean contains(float x, float y) {
		return bounds.contains(x, y);
	}

	void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
	}
}
