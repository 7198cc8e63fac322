/*
 * Keeps the stickers in a list plus one handled sticker, draws them in list order so later ones
 * cover earlier ones, and frames the handled one. A finger down selects the last-added sticker
 * whose rectangle holds the point, or none. Each move then shifts the handled sticker by the
 * distance since the previous event. The position is stored after every event, which the move step
 * depends on.
 */
package com.velroto.happyholi.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Lies over the picture and draws its stickers in the order they were added, with a frame around
 * the one being handled. A finger down picks the topmost sticker under it; moving drags it.
 */
public class StickerView extends View {

	private final List<Sticker> stickers = new ArrayList<Sticker>();
	private Sticker mHandlingSticker;
	private final Paint framePaint = new Paint();
	private float lastX, lastY;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(4);
		framePaint.setColor(Color.WHITE);
	}

	/** Adds the bitmap in the middle of the view and makes it the handling sticker. */
	public void addSticker(Bitmap bitmap) {
		// Uses the view's current size, so before layout both sizes are 0 and the sticker lands up
		// and to the left of the origin. Example: in a 480x800 view a 100x100 bitmap goes to (190,
		// 350).
		Sticker sticker = new Sticker(bitmap, (getWidth() - bitmap.getWidth()) / 2f,
				(getHeight() - bitmap.getHeight()) / 2f);
		stickers.add(sticker);
		setmHandlingSticker(sticker);
	}

	/** Null means no sticker is handled, and no frame is drawn. */
	public void setmHandlingSticker(Sticker sticker) {
		mHandlingSticker = sticker;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Sticker sticker : stickers) {
			sticker.draw(canvas);
		}
		if (mHandlingSticker != null) {
			canvas.drawRect(mHandlingSticker.bounds, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			Sticker touched = null;
			for (Sticker sticker : stickers) {
				if (sticker.contains(x, y)) {
					// No break: the last match wins, which matches the draw order where later
					// stickers lie on top.
					touched = sticker;
				}
			}
			setmHandlingSticker(touched);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mHandlingSticker != null) {
				mHandlingSticker.bounds.offset(x - lastX, y - lastY);
				invalidate();
			}
			break;
		default:
			break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
