/*
 * Drives the crop screen under Robolectric and checks the JPEG that Done leaves in the camera temp
 * file after a rotate or a crop.
 */
package com.obnomex.face.morph.maker;

import static com.obnomex.face.morph.maker.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;

import com.photo.common.MenuActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRotateActivityTest {

	/** A 200x100 picture, red on its left half and blue on its right, through the buttons and Done. */
	private Bitmap done(int... buttons) throws Exception {
		Bitmap picture = solid(200, 100, RED);
		Paint blue = new Paint();
		blue.setColor(BLUE);
		new Canvas(picture).drawRect(100, 0, 200, 100, blue);
		// The picture goes in as a file Uri in the intent's data, which is where the crop screen
		// reads it from.
		File file = writeJpeg(new File(Environment.getExternalStorageDirectory(), "picked.jpg"), picture);
		CropRotateActivity crop = Robolectric.buildActivity(CropRotateActivity.class,
				new Intent().setData(Uri.fromFile(file))).setup().get();
		for (int button : buttons) {
			crop.findViewById(button).performClick();
		}
		// Done is always pressed last, so every call checks RESULT_OK and finishing before the
		// temp file is read back.
		crop.findViewById(R.id.doneBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		assertTrue(crop.isFinishing());
		return BitmapFactory.decodeFile(MenuActivityHelper.cameraTempFile().getPath());
	}

	@Test
	public void rotateTurnsClockwiseAndCropCutsTheCentredSquare() throws Exception {
		Bitmap rotated = done(R.id.rotateBtn);
		assertEquals(100, rotated.getWidth());
		assertEquals(200, rotated.getHeight());
		// A clockwise quarter turn makes the left half the top half, so the result is red at y 20
		// and blue at y 180 of the 100x200 bitmap.
		assertTrue(near(rotated.getPixel(50, 20), RED));
		assertTrue(near(rotated.getPixel(50, 180), BLUE));

		// Each done call starts from a fresh 200x100 picture, so this crop keeps x 50-149. That is
		// red up to x 49 of the result and blue from x 50.
		Bitmap cropped = done(R.id.cropBtn);
		assertEquals(100, cropped.getWidth());
		assertEquals(100, cropped.getHeight());
		assertTrue(near(cropped.getPixel(20, 50), RED));
		assertTrue(near(cropped.getPixel(80, 50), BLUE));
	}
}
