/*
 * Runs MainActivity under Robolectric and follows a picture from the camera or the gallery,
 * through the crop screen, the loader and ZoomImage, back into the girl or men slot. Constant
 * holds the chosen bitmap for each slot. Robolectric starts no real activities, so each started
 * intent is taken off the shadow's queue, built and driven by hand. Its result code is then fed
 * back with receiveResult. The last test checks that a picture that cannot be decoded raises the
 * error alert, both in the crop screen and after the crop result.
 */
package com.obnomex.face.morph.maker;

import static com.obnomex.face.morph.maker.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ImageView;

import com.obnomex.face.morph.maker.constant.Constant;
import com.photo.common.MenuActivityHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private MainActivity main;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void showsDefaultFacesAndSixButtons() {
		// The default faces are set as view backgrounds. Their exact centre colours show which
		// default face went into which slot.
		Bitmap girl = ((BitmapDrawable) main.findViewById(R.id.firstImageView).getBackground()).getBitmap();
		Bitmap men = ((BitmapDrawable) main.findViewById(R.id.secondImageView).getBackground()).getBitmap();
		assertEquals(0xFFD81B60, girl.getPixel(girl.getWidth() / 2, girl.getHeight() / 2));
		assertEquals(0xFF1565C0, men.getPixel(men.getWidth() / 2, men.getHeight() / 2));
		// Both arrays run in the same order, so index i pairs a button id with its label.
		int[] ids = { R.id.girlCamera, R.id.girlGallery, R.id.menCamera, R.id.menGallery, R.id.startBtn, R.id.myworkBtn };
		String[] words = { "Girl Camera", "Girl Gallery", "Men Camera", "Men Gallery", "Start", "My Work" };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(words[i], ((Button) main.findViewById(ids[i])).getText().toString());
		}
	}

	/** The device's media scanner, which turns the camera's file Uri into its own for a target below 30. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cameraPhotoFillsTheGirlSlot() throws Exception {
		// The provider is registered under the MediaStore authority before the camera button is
		// clicked, so calls to that authority during the camera flow reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		main.findViewById(R.id.girlCamera).performClick();
		IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(200, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The photo is written where EXTRA_OUTPUT points, and RESULT_OK comes back with no data,
		// the way a camera reports a photo saved to a given output.
		writeJpeg(new File(output.getPath()), solid(200, 100, RED));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

		// The girl camera path expects zoom request 4 and face index 1.
		ImageView slot = pickThrough(R.id.firstImageView, 4, 1);
		// The check uses near because the picture went through JPEG, which shifts the colours
		// slightly.
		assertTrue(near(Constant.getGirlBitmap().getPixel(5, 5), RED));
		// assertSame shows the slot displays the very bitmap that Constant holds.
		assertSame(Constant.getGirlBitmap(), ((BitmapDrawable) slot.getDrawable()).getBitmap());
	}

	@Test
	public void galleryPictureFillsTheMenSlot() throws Exception {
		// The gallery result carries the picked file's Uri as its data.
		File picked = writeJpeg(new File(main.getCacheDir(), "picked.jpg"), solid(150, 150, BLUE));
		main.findViewById(R.id.menGallery).performClick();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(201, gallery.requestCode);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		// The men gallery path expects zoom request 5 and face index 2.
		ImageView slot = pickThrough(R.id.secondImageView, 5, 2);
		assertTrue(near(Constant.getMenBitmap().getPixel(5, 5), BLUE));
		assertSame(Constant.getMenBitmap(), ((BitmapDrawable) slot.getDrawable()).getBitmap());
	}

	/** Crop screen's Done, the loader's result, ZoomImage's Save, and the slot that shows it. */
	private ImageView pickThrough(int slotId, int zoomRequest, int faceIndex) throws Exception {
		// Both sources lead next to the crop screen under request 202.
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(202, crop.requestCode);
		CropRotateActivity cropScreen = Robolectric.buildActivity(CropRotateActivity.class, crop.intent).setup().get();
		// With a loaded picture, Done writes the temp file and sets RESULT_OK, and that result
		// code is what reaches main.
		cropScreen.findViewById(R.id.doneBtn).performClick();
		shadowOf(main).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), null);

		// The zoom request is started by work that another thread finishes, so the test polls the
		// looper until it appears.
		waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		IntentForResult zoom = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(zoomRequest, zoom.requestCode);
		assertEquals(faceIndex, zoom.intent.getIntExtra("faceIndex", 0));
		ZoomImage zoomScreen = Robolectric.buildActivity(ZoomImage.class, zoom.intent).setup().get();
		zoomScreen.findViewById(R.id.saveBtn).performClick();
		shadowOf(main).receiveResult(zoom.intent, shadowOf(zoomScreen).getResultCode(), null);

		ImageView slot = main.findViewById(slotId);
		// The default face background is gone once the new face is shown.
		assertNull(slot.getBackground());
		return slot;
	}

	@Test
	public void pictureThatCannotBeLoadedShowsTheErrorAlert() throws Exception {
		// Text bytes make BitmapFactory return null, which is the failed-load case.
		File notAPicture = new File(main.getCacheDir(), "broken.jpg");
		try (FileOutputStream out = new FileOutputStream(notAPicture)) {
			out.write("not a picture".getBytes());
		}
		CropRotateActivity cropScreen = Robolectric.buildActivity(CropRotateActivity.class,
				new Intent().setData(Uri.fromFile(notAPicture))).setup().get();
		assertErrorAlert();
		// With no bitmap, Done only shows the alert again, so the screen stays open.
		cropScreen.findViewById(R.id.doneBtn).performClick();
		assertFalse(cropScreen.isFinishing());

		// The reset drops the first alert, so the wait below only sees a new one.
		ShadowAlertDialog.reset();
		main.findViewById(R.id.girlGallery).performClick();
		IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
		IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		// The temp file is overwritten with text before the crop result arrives. The step that
		// reads it after the crop therefore has nothing it can decode.
		try (FileOutputStream out = new FileOutputStream(MenuActivityHelper.cameraTempFile())) {
			out.write("not a picture".getBytes());
		}
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// This alert comes from work finished on another thread, hence the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertErrorAlert();
	}

	private static void assertErrorAlert() {
		// Checks that the alert is showing with the load-failure message, then presses OK. The
		// looper has to run before the dialog counts as dismissed.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("The picture could not be loaded.", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
	}
}
