/*
 * Drives ZoomImage's face view with hand-built MotionEvents, which reach ZoomListener, and then
 * reads the saved face back from Constant. The face view and the Save button are static fields of
 * ZoomImage, so each test reaches them through the activity built in start.
 */
package com.obnomex.face.morph.maker;

import static com.obnomex.face.morph.maker.Helpers.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obnomex.face.morph.maker.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZoomImageTest {
	private ZoomImage zoom;

	@Before
	public void start() {
		// A 40x40 red face with faceIndex 1 means Save stores the result as the girl face.
		Constant.setGirlBitmap(solid(40, 40, RED));
		zoom = Robolectric.buildActivity(ZoomImage.class, new Intent().putExtra("faceIndex", 1)).setup().get();
	}

	/** Sends one event with a pointer at each (x, y) pair. */
	private void touch(int action, float... xy) {
		// The xy array lists x then y for each pointer, so pointer i takes xy[2i] and xy[2i+1],
		// and pointer ids run from 0.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Dispatching to the view sends the event through its touch listener, just like a real
		// touch.
		ZoomImage.humanImage.dispatchTouchEvent(
				MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private Bitmap save() {
		ZoomImage.saveBtn.performClick();
		assertTrue(zoom.isFinishing());
		return Constant.getGirlBitmap();
	}

	@Test
	public void dragMovesTheFaceUnderTheGuide() {
		ViewGroup canvas = (ViewGroup) ZoomImage.humanImage.getParent();
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// While a finger is down the face is the top child; after the finger lifts, the eyes guide
		// is on top again.
		assertSame(ZoomImage.humanImage, canvas.getChildAt(canvas.getChildCount() - 1));
		touch(MotionEvent.ACTION_MOVE, 150, 130);
		touch(MotionEvent.ACTION_UP, 150, 130);
		assertSame(ZoomImage.eyesImage, canvas.getChildAt(canvas.getChildCount() - 1));

		// The drag of (50, 30) puts the 40x40 face at x 50-90, y 30-70. The two red probes lie
		// just inside that square and the two others just outside it.
		Bitmap saved = save();
		assertTrue(near(saved.getPixel(55, 35), RED));
		assertTrue(near(saved.getPixel(85, 65), RED));
		assertFalse(near(saved.getPixel(45, 35), RED));
		assertFalse(near(saved.getPixel(95, 75), RED));
	}

	@Test
	public void pinchZoomsByTheFingerDistance() {
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		// The second finger's index is packed into the action bits. The fingers start about 28.3
		// apart, and the move to (40, 40) doubles that, so the scale is 2.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 20, 20);
		touch(MotionEvent.ACTION_MOVE, 0, 0, 40, 40);
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 40, 40);
		touch(MotionEvent.ACTION_UP, 0, 0);

		// The fingers' midpoint (10, 10) stays put, so the face spans -10 to 70 on both axes.
		Bitmap saved = save();
		// Scaled by 2, the 40x40 face reaches 70, so 65 is inside it and 75 is past its edge.
		assertTrue(near(saved.getPixel(65, 65), RED));
		assertFalse(near(saved.getPixel(75, 75), RED));
	}
}
