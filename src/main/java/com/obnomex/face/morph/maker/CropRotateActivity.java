/*
 * Loads the picture named by the intent's data once in onCreate and keeps it as the single bitmap
 * that each button replaces. Rotate and Crop each build a new bitmap from the current one and show
 * it. Done writes it as a JPEG into the camera temp file, sets RESULT_OK and finishes. A failed
 * load leaves the bitmap null, so every button then only shows the error alert.
 */
package com.obnomex.face.morph.maker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.photo.common.MenuActivityHelper;
import com.photo.common.PhotoConstant;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the taken or picked picture (the intent's data). Rotate turns it 90 degrees clockwise,
 * Crop cuts it to its centred square, and Done writes it as a JPEG into the helper's temp file.
 * Back cancels.
 */
public class CropRotateActivity extends Activity implements OnClickListener {
	private ImageView cropImageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_rotate);

		cropImageView = (ImageView) findViewById(R.id.cropImageView);
		findViewById(R.id.rotateBtn).setOnClickListener(this);
		findViewById(R.id.cropBtn).setOnClickListener(this);
		findViewById(R.id.doneBtn).setOnClickListener(this);

		// Any exception while opening the Uri counts as a failed load, the same as a decode that
		// returns null for bytes that are not a picture.
		try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap == null) {
			PhotoConstant.errorAlert(this);
		} else {
			cropImageView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onClick(View v) {
		if (bitmap == null) {
			PhotoConstant.errorAlert(this);
			return;
		}
		// These are the sizes before the step; rotating swaps them, so a 200x100 bitmap becomes
		// 100x200.
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		switch (v.getId()) {
		case R.id.rotateBtn:
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			break;
		case R.id.cropBtn:
			int side = Math.min(width, height);
			// The offsets centre the square: for 200x100, side is 100 at x 50, y 0.
			bitmap = Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
			break;
		case R.id.doneBtn:
			try (FileOutputStream out = new FileOutputStream(MenuActivityHelper.cameraTempFile())) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (IOException e) {
				// On a write failure the activity stays open and sets no result.
				PhotoConstant.errorAlert(this);
				return;
			}
			setResult(RESULT_OK);
			finish();
			return;
		}
		// Only Rotate and Crop reach this line, because Done returns above.
		cropImageView.setImageBitmap(bitmap);
	}
}
