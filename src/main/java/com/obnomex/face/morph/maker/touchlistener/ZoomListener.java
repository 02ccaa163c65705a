package com.obnomex.face.morph.maker.touchlistener;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;

import com.obnomex.face.morph.maker.ZoomImage;
import com.obnomex.face.morph.maker.data.PointData;

/**
 * One finger drags the photo; two fingers zoom it about their midpoint by the ratio of their
 * distance to the distance when the second finger went down. Both change the ImageView's
 * matrix. While a finger is down the photo is above the eyes guide.
 */
public class ZoomListener implements OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private final Context context;
	private final Matrix matrix = new Matrix(), savedMatrix = new Matrix();
	private final PointData start = new PointData(0, 0), mid = new PointData(0, 0);
	private float startDistance;
	private int mode = NONE;

	public ZoomListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ZoomImage.showvisible(context);
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.x = (int) event.getX();
			start.y = (int) event.getY();
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			if (startDistance > 0) {
				savedMatrix.set(matrix);
				mid.x = (int) ((event.getX(0) + event.getX(1)) / 2);
				mid.y = (int) ((event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			if (mode == DRAG) {
				matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, mid.x, mid.y);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			savedMatrix.set(matrix);
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			ZoomImage.showInvisible();
			break;
		}
		view.setImageMatrix(matrix);
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1), dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
