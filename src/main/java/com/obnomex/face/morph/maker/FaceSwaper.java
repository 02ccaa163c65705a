/*
 * Shows two face bitmaps in a custom view inside frameLayout and lets the user switch between four
 * modes, set a blend percentage with the seek bar, swap which face comes first, and save a
 * snapshot. facePercentage and faceMode are shared by the seek bar, the mode buttons and the swap
 * button, and each of them pushes the current values into customFaceSwaperView. Modes 2 and 4
 * always receive the inverted percentage, 100 minus the seek bar value. A swap discards the view
 * and builds a new one with the bitmaps reversed, then applies the stored mode and percentage
 * again. saveImage writes whatever frameLayout currently draws to a JPEG file.
 */
package com.obnomex.face.morph.maker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obnomex.face.morph.maker.constant.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FaceSwaper extends Activity implements OnClickListener {
	private CustomFaceSwaperView customFaceSwaperView;
	private ImageView faceBtn, styleBtn, saveBtn, bottomView,
			firstMode, secondMode, thirldMode, fourMode;
	private RelativeLayout horizontalListLayout, frameLayout;
	/**
	 * styleSelect tracks whether the mode strip is showing. switchSelected is true while the view
	 * holds (girlBitmap, menBitmap) in that order, and each faceBtn press flips it.
	 */
	private Boolean styleSelect = false, switchSelected = true;
	private SeekBar mySeekBar;
	/**
	 * Screen size in pixels, filled by initDisplay during onCreate.
	 */
	private static int mHeight, mWidth;
	private Bitmap menBitmap = null,girlBitmap;
	private int facePercentage = 50, faceMode = 1;
	/**
	 * Folder name appended to a storage root in saveImage, either external storage or the app's
	 * files directory. extStorageDirectory is read once, when the class is initialized.
	 */
	private static String newFolder = "/FaceMorphMaker";
	private static String extStorageDirectory = Environment
			.getExternalStorageDirectory().toString();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faceswaper);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		initDisplay();

		faceBtn = (ImageView) findViewById(R.id.faceBtn);
		styleBtn = (ImageView) findViewById(R.id.styleBtn);
		saveBtn = (ImageView) findViewById(R.id.saveBtn);
		bottomView = (ImageView) findViewById(R.id.bottomView);

		firstMode = (ImageView) findViewById(R.id.firstMode);
		secondMode = (ImageView) findViewById(R.id.secondMode);
		thirldMode = (ImageView) findViewById(R.id.thirldMode);
		fourMode = (ImageView) findViewById(R.id.fourMode);

		horizontalListLayout = (RelativeLayout) findViewById(R.id.horizontalListLayout);
		frameLayout = (RelativeLayout) findViewById(R.id.frameLayout);
		mySeekBar = (SeekBar) findViewById(R.id.mySeekBar);

		menBitmap = Constant.getMenBitmap();
		menBitmap = Bitmap.createScaledBitmap(menBitmap,
				menBitmap.getWidth(), menBitmap.getHeight(), true);
		girlBitmap = Constant.getGirlBitmap();
		// The girl bitmap is scaled to the men bitmap's width and height, so both faces have the
		// same size. For example, a 400x500 men bitmap and an 800x600 girl bitmap leave the girl
		// bitmap at 400x500.
		girlBitmap = Bitmap.createScaledBitmap(girlBitmap, menBitmap.getWidth(), menBitmap.getHeight(), true);
		customFaceSwaperView = new CustomFaceSwaperView(this, girlBitmap,
				menBitmap);
		// The starting values match the field defaults: 50 percent and mode 1.
		customFaceSwaperView.setFacePercent(facePercentage);
		customFaceSwaperView.setFaceMode(faceMode);
		frameLayout.addView(customFaceSwaperView);
		
		faceBtn.setOnClickListener(this);
		styleBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
		
		firstMode.setOnClickListener(this);
		secondMode.setOnClickListener(this);
		thirldMode.setOnClickListener(this);
		fourMode.setOnClickListener(this);
		
		mySeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {


			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				// Progress is stored as it comes from the seek bar, so a mode button or a swap can
				// derive the view's value again later.
				facePercentage = progress;
				// In modes 2 and 4 the view gets the inverted value. For example, progress 30 in
				// mode 2 sends 70, while in mode 1 it sends 30.
				if(faceMode == 2 || faceMode == 4)
				customFaceSwaperView.setFacePercent(100 - facePercentage);
				else
				customFaceSwaperView.setFacePercent(facePercentage);
			}
		});
	}
	private void initDisplay() {
		// Setup Screen
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		mHeight = displaymetrics.heightPixels;
		mWidth = displaymetrics.widthPixels;

		Log.v("LOG_TAG", "Wdith is " + mWidth + "Height is " + mHeight);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Toggles the mode strip, and the bottom background shows whether the strip is open.
		case R.id.styleBtn:
			if (styleSelect) {
				horizontalListLayout.setVisibility(View.INVISIBLE);
				bottomView.setBackgroundResource(R.drawable.bottombg);
				styleSelect = false;
			} else {
				horizontalListLayout.setVisibility(View.VISIBLE);
				styleSelect = true;
				bottomView.setBackgroundResource(R.drawable.burshselected);
			}

			break;

		case R.id.faceBtn:
			// The face button closes the mode strip if it is open, so the strip and the swap are
			// never active together.
			if (styleSelect) {
				horizontalListLayout.setVisibility(View.INVISIBLE);
				styleSelect = false;
			}
			bottomView.setBackgroundResource(R.drawable.switchselected);
			
			if(switchSelected){
				// Clearing frameLayout first keeps exactly one face view in it, which is what
				// saveImage later captures.
				frameLayout.removeAllViews();
					customFaceSwaperView = new CustomFaceSwaperView(this,menBitmap,girlBitmap);
					// The new view starts with default settings, so the mode and the possibly
					// inverted percentage have to be applied again.
					customFaceSwaperView.setFacePercent(faceMode == 2 || faceMode == 4 ? 100 - facePercentage : facePercentage);
					customFaceSwaperView.setFaceMode(faceMode);
					frameLayout.addView(customFaceSwaperView);
					switchSelected = false;
			}else{
				frameLayout.removeAllViews();
					customFaceSwaperView = new CustomFaceSwaperView(this,girlBitmap, menBitmap);
					customFaceSwaperView.setFacePercent(faceMode == 2 || faceMode == 4 ? 100 - facePercentage : facePercentage);
					customFaceSwaperView.setFaceMode(faceMode);
					frameLayout.addView(customFaceSwaperView);
					switchSelected = true;
			}
			bottomView.setBackgroundResource(R.drawable.bottombg);
			break;

		case R.id.saveBtn:

			try {
				bottomView.setBackgroundResource(R.drawable.saveselected);
				// saveImage handles FileNotFoundException itself. Any other IOException reaches
				// this catch and is only printed.
				saveImage();
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		case R.id.firstMode:
			
			// Each mode button stores the mode, pushes it and the matching percentage to the view,
			// then invalidates frameLayout so it redraws.
			faceMode = 1;
			customFaceSwaperView.setFaceMode(faceMode);
			customFaceSwaperView.setFacePercent(facePercentage);
			frameLayout.invalidate();
			break;
		case R.id.secondMode:

			faceMode = 2;
			customFaceSwaperView.setFaceMode(faceMode);
			customFaceSwaperView.setFacePercent(100 - facePercentage);
			frameLayout.invalidate();
			break;
		case R.id.thirldMode:

			faceMode = 3;
			customFaceSwaperView.setFacePercent(facePercentage);
			customFaceSwaperView.setFaceMode(faceMode);
			frameLayout.invalidate();
			break;
		case R.id.fourMode:

			faceMode = 4;
			customFaceSwaperView.setFacePercent(100 - facePercentage);
			customFaceSwaperView.setFaceMode(faceMode);
			frameLayout.invalidate();
			break;
		}

	}

	private void saveImage() throws IOException {
		String _location = "";

		// Saves under external storage when it is mounted, otherwise under the app's files
		// directory. The folder is created if it is missing.
		if (isSdPresent()) {
			final File folder = new File(extStorageDirectory + newFolder);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			_location = extStorageDirectory + newFolder;
		} else {
			try {
				final File myNewFolder = new File(getFilesDir() + newFolder);
				if (!myNewFolder.exists())
					myNewFolder.mkdir();
			} catch (final Exception e1) {
				Toast.makeText(this, "Desire folder in sd card not found",
						Toast.LENGTH_LONG).show();
				e1.printStackTrace();
			}
			_location = getFilesDir() + newFolder;
		}

		Calendar currentDate = Calendar.getInstance();
		// The pattern gives year, abbreviated month name, day, unpadded hour, minutes and seconds.
		// Two saves in the same second produce the same name, and the second save overwrites the
		// first file.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMMddHmmss");
		String dateNow = formatter.format(currentDate.getTime());

		File file = new File(_location + "/" + dateNow + ".9.JPEG");

		try {

			FileOutputStream fos = new FileOutputStream(file);
			// The drawing cache is enabled only long enough to build a bitmap from it, then turned
			// off again.
			frameLayout.setDrawingCacheEnabled(true);
			Bitmap bitmap = Bitmap.createBitmap(frameLayout.getDrawingCache());
			frameLayout.setDrawingCacheEnabled(false);
			// JPEG at quality 100, written through the stream opened above.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			Toast.makeText(this, "Successfully saved", Toast.LENGTH_LONG)
					.show();

		} catch (FileNotFoundException e) {

			Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();

		}

		// Restores the normal bottom background after a successful save or a
		// FileNotFoundException. Any other IOException skips this line.
		bottomView.setBackgroundResource(R.drawable.bottombg);
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED.
	 */
	public static boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}
}
