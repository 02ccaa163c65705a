/*
 * Covers the My Work screens: MyGallery's grid of the files in the FaceMorphMaker folder under the
 * app's files dir, and ImageDetail's delete, menu toggle, mail and share. The grid's adapter is
 * filled by background work, so the tests wait for it before counting. A delete in the detail
 * screen returns RESULT_OK, which the gallery answers with a reload.
 */
package com.obnomex.face.morph.maker;

import static com.obnomex.face.morph.maker.Helpers.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.obnomex.face.morph.maker.constant.Constant;
import com.obnomex.face.morph.maker.gallery.ImageDetail;
import com.obnomex.face.morph.maker.gallery.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWorkTest {
	/**
	 * This is the same folder that FaceSwaper's Save writes into.
	 */
	private final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "FaceMorphMaker");

	private GridView openGrid(MyGallery gallery) throws Exception {
		GridView grid = gallery.findViewById(R.id.gridView);
		// The adapter is only set once the loading task finishes, so counting earlier would fail.
		waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void gridListsTheSavesAndDeleteReloadsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.myworkBtn).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// With nothing saved, the grid opens empty.
		assertEquals(0, openGrid(Robolectric.buildActivity(MyGallery.class, open).setup().get()).getCount());

		File first = writeJpeg(new File(folder, "first.9.JPEG"), solid(90, 90, RED));
		writeJpeg(new File(folder, "second.9.JPEG"), solid(90, 90, BLUE));
		// The text file is counted too: the grid has three items for the three files, not only the
		// two JPEGs.
		Files.write(new File(folder, "notes.txt").toPath(), "no picture".getBytes());
		MyGallery gallery = Robolectric.buildActivity(MyGallery.class, open).setup().get();
		GridView grid = openGrid(gallery);
		assertEquals(3, grid.getCount());
		assertEquals(3, grid.getNumColumns());

		// File.list promises no order, so the test looks up the grid position of the first file
		// instead of assuming 0.
		int position = java.util.Arrays.asList(folder.list()).indexOf("first.9.JPEG");
		grid.performItemClick(null, position, 0);
		// An item click opens ImageDetail for a result, and the test builds that screen from the
		// same intent.
		IntentForResult detail = shadowOf(gallery).getNextStartedActivityForResult();
		ImageDetail detailScreen = Robolectric.buildActivity(ImageDetail.class, detail.intent).setup().get();
		detailScreen.findViewById(R.id.delButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the question, so the file remains.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertTrue(first.exists());
		detailScreen.findViewById(R.id.delButton).performClick();
		// The positive button deletes the file, sets RESULT_OK and finishes the detail screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.exists());
		assertTrue(detailScreen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detailScreen).getResultCode());

		// While the reload is held back, no adapter gives the grid a count other than its own.
		List<Runnable> reload = new ArrayList<>();
		// The reload's work is queued here instead of run, so the grid can be checked while the
		// new list is still pending.
		ShadowPausedAsyncTask.overrideExecutor(reload::add);
		shadowOf(gallery).receiveResult(detail.intent, Activity.RESULT_OK, null);
		assertTrue(grid.getAdapter() == null || grid.getAdapter().getCount() == grid.getCount());
		// Running the queued work completes the reload, and the two remaining files show.
		reload.forEach(Runnable::run);
		waitFor(() -> grid.getCount() == 2);
	}

	private void tap(View view) {
		// A down and an up at the same point and time, with no move between, make a tap.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void detailTogglesItsMenuAndSendsMailAndShare() throws Exception {
		// The detail screen gets only the file name through the ImgUrl extra, so the file must sit
		// in the folder.
		File saved = writeJpeg(new File(folder, "saved.9.JPEG"), solid(90, 90, RED));
		ImageDetail detail = Robolectric.buildActivity(ImageDetail.class,
				new Intent().putExtra("ImgUrl", "saved.9.JPEG")).setup().get();
		View menu = detail.findViewById(R.id.menuBottom);
		tap(detail.findViewById(R.id.mainImageView));
		// The first tap hides the menu with an animation, and the second shows it again.
		assertEquals(View.GONE, menu.getVisibility());
		assertNotNull(menu.getAnimation());
		tap(detail.findViewById(R.id.mainImageView));
		assertEquals(View.VISIBLE, menu.getVisibility());

		detail.findViewById(R.id.mailButton).performClick();
		Intent mail = shadowOf(detail).getNextStartedActivity();
		// Mail goes through a chooser that wraps an ACTION_SEND carrying the file's Uri, a subject
		// and text ending in the app link.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Sample mail", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().endsWith(Constant.AppUrl));

		detail.findViewById(R.id.shareButton).performClick();
		// Share also goes through a chooser, wrapping a plain text message that ends in the app
		// link.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(Constant.AppUrl));
	}
}
