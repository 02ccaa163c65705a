/*
 * Shows one saved image full-screen under a banner ad, with a bottom menu that taps toggle and
 * buttons to email the image, share the app link or delete the file. The file name arrives in the
 * "ImgUrl" extra and is joined to the FaceMorphMaker folder, on external storage when it is
 * mounted and in the app's files directory otherwise. That full path in imgUrl is then read by the
 * email and delete actions. A successful delete returns RESULT_OK and finishes, which MyGallery
 * takes as its cue to reload its grid.
 */
package com.obnomex.face.morph.maker.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obnomex.face.morph.maker.R;
import com.obnomex.face.morph.maker.constant.Constant;

import java.io.File;

public class ImageDetail extends Activity implements View.OnTouchListener, View.OnClickListener{
    
	private RelativeLayout     menuBottom;
	private ImageView          mainImageView,delButton,mailButton,shareButton;
	/**
	 * Tracks whether the bottom menu is visible. It starts true, and each tap in onTouch flips it.
	 */
	private Boolean            menuShown=true;
	/**
	 * imgUrl first holds the bare file name from the extra, and onCreate then replaces it with the
	 * full path under one of the two storage roots.
	 */
	private String             imgUrl=null,newFolder="/FaceMorphMaker/",extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_detail);
        
        // Any setup failure is shown as a toast rather than crashing. Views after the failing step
        // stay unbound, and listeners are not attached.
        try {
        	
        	LinearLayout adLayout  = (LinearLayout) findViewById(R.id.adlayout);
       	 	AdView adView      = new AdView(this);
       	 	adView.setAdSize(AdSize.BANNER);
       	 	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
       	 	adLayout.addView(adView);
       	 	adView.loadAd(new AdRequest.Builder().build());
        	
        	mainImageView  = (ImageView)findViewById(R.id.mainImageView);
        	menuBottom     = (RelativeLayout) findViewById(R.id.menuBottom);
    		delButton      = (ImageView) findViewById(R.id.delButton);
    		mailButton     = (ImageView) findViewById(R.id.mailButton);
    		shareButton    = (ImageView) findViewById(R.id.shareButton);
    		
        	Bundle exBundle = getIntent().getExtras();
        	if(exBundle!=null){
        		imgUrl=exBundle.getString("ImgUrl");
        	}
        	// Example: extra "a.jpg" with storage mounted gives the external root plus
        	// "/FaceMorphMaker/a.jpg". Otherwise the same tail goes under getFilesDir().
        	if(isSdPresent()){
    			imgUrl=extStorageDirectory+newFolder+imgUrl;
    		}else{
    			imgUrl=getFilesDir()+newFolder+imgUrl;
    		}
        	
        	if(imgUrl!=null){
    			// decodeFile returns null for an unreadable file, which leaves the image view
    			// empty.
    			Bitmap bi = BitmapFactory.decodeFile(imgUrl);
    			mainImageView.setImageBitmap(bi);
    		}
        	mainImageView.setOnTouchListener(this);
        	delButton.setOnClickListener(this);
        	mailButton.setOnClickListener(this);
        	shareButton.setOnClickListener(this);
        	
        } catch (Exception e) {
        	Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * True only for the MEDIA_MOUNTED state, so a read-only mount falls back to the files
     * directory.
     */
    public static boolean isSdPresent(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
    
    // A tap on the image toggles the bottom menu
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Only ACTION_UP acts, so a tap toggles once even though down and up both arrive.
    	// Returning true consumes the gesture, so the rest of its events keep coming here.
    	switch (event.getAction()) {
		case MotionEvent.ACTION_UP:{
			// The menu is shown at the start.
			if(menuShown){
				menuShown=false;
				Animation animationBottom=AnimationUtils.loadAnimation(this, R.anim.menu_bottom_slide_down);
				menuBottom.setVisibility(View.GONE);
				menuBottom.startAnimation(animationBottom);
				// Keeps the menu drawn above the full-screen image in both directions.
				menuBottom.bringToFront();
			}else{
				menuShown=true;
				Animation animationBottom=AnimationUtils.loadAnimation(this, R.anim.menu_bottom_slide_up);
				menuBottom.setVisibility(View.VISIBLE);
				menuBottom.startAnimation(animationBottom);
				menuBottom.bringToFront();
				                  
			}
			break;
		  }
		}
		return true;
	}
	@Override
	public void onClick(View v) {
       // All three buttons share this listener and are told apart by view id.
       switch (v.getId()) {
		case R.id.mailButton:{
			sendemail();
			break;
		}
		case R.id.shareButton:{
			btnShareOnClick();
			break;
		}
		case R.id.delButton:{
			deleted();
			break;
		}
		}
	}
	
     private void sendemail() {
    	 try {
    		 File photo  = new File(imgUrl); 
    		 // Attaches the image as a file Uri built from the same full path that delete uses.
    		 Uri imageuri = Uri.fromFile(photo);
    		 
    		 String url = Constant.AppUrl;
		     SpannableStringBuilder builder=new SpannableStringBuilder();
             builder.append("Face Morph Maker App Available here..Play Link");
             // The URL span covers only the appended link. start is the length after the prefix
             // text, and end is the length after the URL.
             int start = builder.length();
             builder.append(url);
             int end = builder.length();
             builder.setSpan(new URLSpan(url), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		 
			 Intent emailIntent    = new Intent(Intent.ACTION_SEND);
			 // Pre-fills the recipient list, whose second entry is empty.
			 String[] recipients   = new String[]{"mymail@mail.example",""};
			 emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
			 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Sample mail");
			 emailIntent.putExtra(Intent.EXTRA_STREAM,imageuri);
			 emailIntent.putExtra(Intent.EXTRA_TEXT, builder);
			 emailIntent.setType("text/html");
			 // This second call replaces the type set just before, so the intent goes out as
			 // image/JPEG.
			 emailIntent.setType("image/JPEG");
			 startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
     /**
      * Deletes only after the user confirms in a Yes/Cancel dialog.
      */
     private void deleted() {
    	 AlertDialog.Builder builder = new AlertDialog.Builder(ImageDetail.this);
    	 builder.setTitle("Remove Option!");
		 builder.setMessage("Are You sure to want to deleted ?");
                 builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
								 File fileDel = new File(imgUrl);
								 // On success the activity returns RESULT_OK and closes. On
								 // failure it shows an error toast and stays open.
								 boolean isCheck= fileDel.delete();
								 if(isCheck){
									 setResult(RESULT_OK);
									 finish();
								 }else{
									 Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
								 }
							}
						});
                 builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					        dialog.cancel();
					          }
				        });
		Dialog dialog = builder.create();
			dialog.show();
	}
     /**
      * Shares only the app's store link as plain text, without the image. The clear-when-reset
      * flag drops the chosen share activity from this task when the task is reset.
      */
     private void btnShareOnClick() {
 		 String url = Constant.AppUrl;
		 Intent share = new Intent(Intent.ACTION_SEND);
		 share.setType("text/plain");
		 share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		 share.putExtra(Intent.EXTRA_SUBJECT, "Face Morph Maker App Free App");
		 share.putExtra(Intent.EXTRA_TEXT, "Face Morph Maker App Available here..Play Link "+ url); 
		 startActivity(Intent.createChooser(share, "Share this app via"));
	 }
   
}
