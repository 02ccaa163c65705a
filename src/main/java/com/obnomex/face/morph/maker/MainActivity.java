/*
 * Serves as the start screen where the user picks a girl face and a men face from the camera or
 * the gallery, then opens the morph screen or the saved-work gallery. The chosen faces are passed
 * between screens through the static slots in Constant, and each onCreate puts two default
 * drawables into those slots first. A picked image goes through a chain of results: a camera
 * result (request 200) or a gallery result (request 201) is sent to CropRotateActivity as request
 * 202. The 202 result loads the image, stores it in the slot chosen by faceIndex, and opens
 * ZoomImage as request 4 or 5. Results 4 and 5 then show the edited slot in the matching preview.
 */
package com.obnomex.face.morph.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obnomex.face.morph.maker.constant.Constant;
import com.obnomex.face.morph.maker.gallery.MyGallery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.photo.common.MenuActivityHelper;
import com.photo.common.PhotoConstant;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class MainActivity extends Activity implements OnClickListener {

	private ImageView firstImageView, secondImageView;
	private Button startBtn, myworkBtn, girlCamera, girlGallery, menCamera,
			menGallery;
	private int faceIndex = 0;
	/**
	 * Created with this activity, and the lifecycle methods below forward pause, resume and
	 * back-press events to it.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		setContentView(R.layout.activity_main);
		if (savedInstanceState != null) {
			faceIndex = savedInstanceState.getInt("faceIndex");
		}

		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getApplicationContext());
		// Sets up the ImageLoader singleton, which must happen before the loadImage call in the
		// 202 result.
		ImageLoader.getInstance().init(config);
		
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adlayout);
		AdView adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("YOUR_AD_UNIT_ID");
		adLayout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		
		startBtn = (Button) findViewById(R.id.startBtn);
		myworkBtn = (Button) findViewById(R.id.myworkBtn);
		firstImageView = (ImageView) findViewById(R.id.firstImageView);
		secondImageView = (ImageView) findViewById(R.id.secondImageView);
		girlCamera = (Button) findViewById(R.id.girlCamera);
		girlGallery = (Button) findViewById(R.id.girlGallery);
		menCamera = (Button) findViewById(R.id.menCamera);
		menGallery = (Button) findViewById(R.id.menGallery);
		
		// Every onCreate puts the default drawables into both Constant slots, including a
		// re-creation.
		Constant.setGirlBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.changer));
		Constant.setMenBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.normal));

		girlCamera.setOnClickListener(this);
		girlGallery.setOnClickListener(this);
		menCamera.setOnClickListener(this);
		menGallery.setOnClickListener(this);
		myworkBtn.setOnClickListener(this);
		startBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startBtn:
			startActivity(new Intent(MainActivity.this, FaceSwaper.class));
			break;
		case R.id.myworkBtn:
			startActivity(new Intent(MainActivity.this, MyGallery.class));
			break;
		case R.id.girlCamera:
			// Each picker button clears the camera temp file before launching its app. faceIndex
			// is set after the launch, but still before any result can arrive.
			MenuActivityHelper.clearCameraTempFile();
			MenuActivityHelper.callCameraApp(this);
			// faceIndex records which slot the next result fills: 1 for girl, 2 for men. It is kept
			// across recreation in the saved state, and 0 is treated like men.
			faceIndex = 1;
			break;
		case R.id.girlGallery:
			MenuActivityHelper.clearCameraTempFile();
			MenuActivityHelper.callGalleryApp(this);
			faceIndex = 1;
			break;
		case R.id.menCamera:
			MenuActivityHelper.clearCameraTempFile();
			MenuActivityHelper.callCameraApp(this);
			faceIndex = 2;
			break;
		case R.id.menGallery:
			MenuActivityHelper.clearCameraTempFile();
			MenuActivityHelper.callGalleryApp(this);
			faceIndex = 2;
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, so a cancelled pick or crop changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4:
				// The background is cleared so the preview shows only the edited bitmap, which
				// ZoomImage has just stored in the slot.
				firstImageView.setBackgroundDrawable(null);
				firstImageView.setImageBitmap(Constant.getGirlBitmap());
				break;
			case 5:
				secondImageView.setBackgroundDrawable(null);
				secondImageView.setImageBitmap(Constant.getMenBitmap());
				break;
			case 200:
				if (resultCode != RESULT_CANCELED) {
					try {
						Uri mUri = MenuActivityHelper.getCameraTempFile(this);
						if (mUri == null) {
							// A missing temp file ends the flow with the error alert below.
							throw new Exception();
						}

						Intent mIntent = new Intent(this,
								CropRotateActivity.class);
						mIntent.setData(mUri);
						mIntent.putExtra("isCamera", true);
						// The crop screen is started with no transition animation and with
						// isCamera set to true.
						startActivityForResult(mIntent, 202);
						overridePendingTransition(0, 0);
					} catch (Exception e) {
						PhotoConstant.errorAlert(this);
					}
				}
				break;
			case 201:
				// A gallery result keeps its data URI and is sent on to CropRotateActivity, but
				// without the isCamera flag. A result with no URI is dropped.
				if (data != null && data.getData() != null) {
					data.setClass(this, CropRotateActivity.class);
					startActivityForResult(data, 202);
				}
				break;
			case 202:
				ImageLoader imageLoader = ImageLoader.getInstance();
				// Both the camera path and the gallery path read the final image from the camera
				// temp file URI.
				imageLoader.loadImage(MenuActivityHelper.getCameraTempFile(this).toString(), new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						PhotoConstant.errorAlert(MainActivity.this);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedBitmap) {
						
						// faceIndex 1 fills the girl slot and returns as request 4. Any other
						// value, including the default 0, fills the men slot and returns as
						// request 5.
						if(faceIndex == 1){
							Constant.setGirlBitmap(loadedBitmap);
							Intent zoomIntent = new Intent(MainActivity.this, ZoomImage.class);
							zoomIntent.putExtra("faceIndex", faceIndex);
							startActivityForResult(zoomIntent, 4);
						}else{
							Constant.setMenBitmap(loadedBitmap);
							Intent zoomIntent = new Intent(MainActivity.this, ZoomImage.class);
							zoomIntent.putExtra("faceIndex", faceIndex);
							startActivityForResult(zoomIntent, 5);
						}
					}
				});
				break;
			}
		}
	}

	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED.
	 */
	public static boolean isSdPresent() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps faceIndex, because the activity can be re-created while the camera, gallery or
		// crop screen is open.
		outState.putInt("faceIndex", faceIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}
	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

}
