package com.obnomex.face.morph.maker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws the first face over the whole view, then the second face over the part that the percent
 * covers: from the left edge in mode 1, the right edge in mode 2, the top in mode 3 and the
 * bottom in mode 4.
 */
public class CustomFaceSwaperView extends View {
	private final Bitmap firstBitmap, secondBitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect viewRect = new Rect(), secondRect = new Rect();
	private int facePercent, faceMode = 1;

	public CustomFaceSwaperView(Context context, Bitmap firstBitmap, Bitmap secondBitmap) {
		super(context);
		this.firstBitmap = firstBitmap;
		this.secondBitmap = secondBitmap;
	}

	public void setFacePercent(int facePercent) {
		this.facePercent = facePercent;
		invalidate();
	}

	public void setFaceMode(int faceMode) {
		this.faceMode = faceMode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		int coveredWidth = width * facePercent / 100, coveredHeight = height * facePercent / 100;
		viewRect.set(0, 0, width, height);
		switch (faceMode) {
		case 1:
			secondRect.set(0, 0, coveredWidth, height);
			break;
		case 2:
			secondRect.set(width - coveredWidth, 0, width, height);
			break;
		case 3:
			secondRect.set(0, 0, width, coveredHeight);
			break;
		default:
			secondRect.set(0, height - coveredHeight, width, height);
			break;
		}
		canvas.drawBitmap(firstBitmap, null, viewRect, paint);
		canvas.save();
		canvas.clipRect(secondRect);
		canvas.drawBitmap(secondBitmap, null, viewRect, paint);
		canvas.restore();
	}
}
