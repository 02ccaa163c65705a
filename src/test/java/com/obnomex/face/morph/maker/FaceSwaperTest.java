/*
 * Runs FaceSwaper under Robolectric with a solid red girl face and a solid blue men face set in
 * Constant, and the seek bar at 30. Each test snapshots what the frame layout draws and checks the
 * colour on each side of the dividing line. The tests cover the four modes, swapping the faces,
 * the style strip toggle and saving.
 */
package com.obnomex.face.morph.maker;

import static com.obnomex.face.morph.maker.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.obnomex.face.morph.maker.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceSwaperTest {
	private FaceSwaper swaper;
	private View frame;

	@Before
	public void start() {
		// Both faces are set before buildActivity, so they are already in place when the activity
		// starts.
		Constant.setGirlBitmap(solid(60, 80, RED));
		Constant.setMenBitmap(solid(60, 80, BLUE));
		swaper = Robolectric.buildActivity(FaceSwaper.class).setup().get();
		frame = swaper.findViewById(R.id.frameLayout);
		((SeekBar) swaper.findViewById(R.id.mySeekBar)).setProgress(30);
	}

	private Bitmap frame() {
		// Idling the main looper first runs any pending layout and redraw. Without it the snapshot
		// could show the previous mode or percent.
		shadowOf(Looper.getMainLooper()).idle();
		// The snapshot bitmap matches the frame's laid-out size, so the percentage positions below
		// map straight onto the frame.
		Bitmap bitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The colours at 15% and 50% of the way across (or down) the frame, either side of a line at 30%. */
	private void assertSides(Bitmap bitmap, boolean across, int before, int after) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// At 15% the probe lies inside the first 30% of the frame, and at 50% it lies inside the
		// remaining 70%. One line at 30 therefore separates the two probes whichever way it runs.
		assertTrue(near(across ? bitmap.getPixel(w * 15 / 100, h / 2) : bitmap.getPixel(w / 2, h * 15 / 100), before));
		assertTrue(near(bitmap.getPixel(w / 2, h / 2), after));
	}

	@Test
	public void eachModePutsTheLineWhereTheSliderIs() {
		// At 30 the men face covers the first 30% in modes 1 and 3, the last 70% in modes 2 and 4.
		assertSides(frame(), true, BLUE, RED);
		// Each mode button changes the split without resetting the slider, so all four checks use
		// 30.
		swaper.findViewById(R.id.secondMode).performClick();
		assertSides(frame(), true, RED, BLUE);
		swaper.findViewById(R.id.thirldMode).performClick();
		assertSides(frame(), false, BLUE, RED);
		swaper.findViewById(R.id.fourMode).performClick();
		assertSides(frame(), false, RED, BLUE);
		((SeekBar) swaper.findViewById(R.id.mySeekBar)).setProgress(90);
		// With the slider at 90, the point 85% down in mode 4 still shows the girl face. Switching
		// to mode 1, the point 85% across falls inside the men face's first 90%.
		assertTrue(near(frame().getPixel(frame.getWidth() / 2, frame.getHeight() * 85 / 100), RED));
		swaper.findViewById(R.id.firstMode).performClick();
		assertTrue(near(frame().getPixel(frame.getWidth() * 85 / 100, frame.getHeight() / 2), BLUE));
	}

	@Test
	public void swapExchangesTheFacesAndStyleTogglesTheModeStrip() {
		// Mode 2 starts red before the line and blue after. One swap reverses that and a second
		// restores it.
		swaper.findViewById(R.id.secondMode).performClick();
		swaper.findViewById(R.id.faceBtn).performClick();
		assertSides(frame(), true, BLUE, RED);
		swaper.findViewById(R.id.faceBtn).performClick();
		assertSides(frame(), true, RED, BLUE);

		View strip = swaper.findViewById(R.id.horizontalListLayout);
		View bottom = swaper.findViewById(R.id.bottomView);
		// The mode strip starts hidden; each Style click flips its visibility and the bottom bar's
		// background together.
		assertEquals(View.INVISIBLE, strip.getVisibility());
		swaper.findViewById(R.id.styleBtn).performClick();
		assertEquals(View.VISIBLE, strip.getVisibility());
		// getCreatedFromResId names the drawable resource that the background was inflated from,
		// which lets the test tell the two backgrounds apart.
		assertEquals(R.drawable.burshselected, shadowOf(bottom.getBackground()).getCreatedFromResId());
		swaper.findViewById(R.id.styleBtn).performClick();
		assertEquals(View.INVISIBLE, strip.getVisibility());
		assertEquals(R.drawable.bottombg, shadowOf(bottom.getBackground()).getCreatedFromResId());
	}

	@Test
	public void saveWritesTheMorphAsJpeg() {
		// Each Robolectric test gets its own files dir, so the FaceMorphMaker folder holds exactly
		// this one save.
		swaper.findViewById(R.id.saveBtn).performClick();
		assertEquals("Successfully saved", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(swaper.getFilesDir(), "FaceMorphMaker").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".9.JPEG"));
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		// The JPEG has the frame's width and keeps the mode 1 split at 30, so it is the frame as
		// drawn.
		assertEquals(frame.getWidth(), jpeg.getWidth());
		assertSides(jpeg, true, BLUE, RED);
	}
}
