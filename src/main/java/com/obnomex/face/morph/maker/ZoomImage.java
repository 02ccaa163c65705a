/*
 * Shows the selected face under an eyes template so the user can position it by touch, which
 * ZoomListener handles. On save it stores the adjusted face back into the same Constant slot and
 * returns RESULT_OK. The views are static so that showvisible and showInvisible can change which
 * layer is on top without an instance reference. Those fields point at the views of the most
 * recently created screen.
 */
package com.obnomex.face.morph.maker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obnomex.face.morph.maker.constant.Constant;
import com.obnomex.face.morph.maker.touchlistener.ZoomListener;

public class ZoomImage extends Activity {
	public static ImageView humanImage, eyesImage, saveBtn;
	private static RelativeLayout canvasLayout;
	private int faceIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zoom);

		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// If no faceIndex extra is sent, it stays 0 and the men slot is used.
			faceIndex = extras.getInt("faceIndex");
		}

		eyesImage = (ImageView) findViewById(R.id.canvasImage);
		humanImage = (ImageView) findViewById(R.id.imageView);
		canvasLayout = (RelativeLayout) findViewById(R.id.canvasLayout);
		saveBtn = (ImageView) findViewById(R.id.saveBtn);

		eyesImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.eyesmodel));

		if (faceIndex == 1){
			humanImage.setImageBitmap(Constant.getGirlBitmap());
		}else
			humanImage.setImageBitmap(Constant.getMenBitmap());

		// The eyes template starts above the face.
		eyesImage.bringToFront();
		humanImage.setOnTouchListener(new ZoomListener(getApplicationContext()));
		saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only humanImage is drawn, at its current on-screen size, so the eyes template is
				// not included in the stored bitmap.
				Bitmap bitmap = Bitmap.createBitmap(humanImage.getWidth(),
						humanImage.getHeight(), Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bitmap);
				humanImage.draw(canvas);
				if (faceIndex == 1){
					Constant.setGirlBitmap(bitmap);
				}else
					Constant.setMenBitmap(bitmap);

				Intent returnIntent = new Intent();
				setResult(Activity.RESULT_OK, returnIntent);
				finish();
			}
		});

	}

	/**
	 * Brings the face above the eyes template and redraws the layout. showInvisible does the
	 * reverse.
	 */
	public static void showvisible(Context context) {
		humanImage.bringToFront();
		canvasLayout.invalidate();
	}

	public static void showInvisible() {
		eyesImage.bringToFront();
		canvasLayout.invalidate();
	}
}
