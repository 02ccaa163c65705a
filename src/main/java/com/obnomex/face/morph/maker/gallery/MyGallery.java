/*
 * Lists the images in the FaceMorphMaker folder as a three-column grid under a banner ad. A
 * background task reads the folder, decodes each file at quarter size into photo and then installs
 * an ImageAdapter. The adapter's getView turns each decode into a thumbnail through cacheImage,
 * which caches it by grid position. Tapping a cell opens ImageDetail with that file name, and a
 * RESULT_OK return clears both lists and runs the load again.
 */
package com.obnomex.face.morph.maker.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.obnomex.face.morph.maker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyGallery extends Activity{
	
	private GridView         gridView;
	/**
	 * Names from File.list, whose order is not defined. A grid position indexes this array to pick
	 * the file sent to ImageDetail.
	 */
	private String[]         imageFileList;
	private String           _location,newFolder="/FaceMorphMaker/",extStorageDirectory = Environment.getExternalStorageDirectory().toString();
	/**
	 * Quarter-size decodes in listing order. An entry is null where the file could not be decoded.
	 */
	private ArrayList<Bitmap> photo    = new ArrayList<Bitmap>();
	/**
	 * Scaled thumbnails keyed by grid position.
	 */
	private HashMap<Integer,Bitmap> cache=new HashMap<Integer, Bitmap>();
	private ImageAdapter imageAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mygallery);
		
		LinearLayout adLayout  = (LinearLayout) findViewById(R.id.adlayout);
   	 	AdView adView      = new AdView(this);
   	 	adView.setAdSize(AdSize.BANNER);
   	 	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
   	 	adLayout.addView(adView);
   	 	adView.loadAd(new AdRequest.Builder().build());
		
		gridView=(GridView)findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,long id) {
				Intent detail = new Intent(MyGallery.this, ImageDetail.class);
				detail.putExtra("ImgUrl",imageFileList[pos]);
				// Request code 45 is sent, but onActivityResult checks only the result code.
				MyGallery.this.startActivityForResult(detail,45);
			}
		});
		// Decoding runs off the main thread. The grid gets its adapter only after the load
		// finishes.
		MyGalleryAsy mga=new MyGalleryAsy();
		mga.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both lists are cleared before reloading because the cache is keyed by position, and
		// positions shift after a delete. The grid lets go of its adapter first, so it reads
		// neither list while they are refilled.
		if(resultCode==RESULT_OK){
			gridView.setAdapter(null);
			photo.clear();
			cache.clear();
			MyGalleryAsy mga=new MyGalleryAsy();
		    mga.execute();
		}
	}
	
	public class MyGalleryAsy extends AsyncTask<Void, Void, Void>{
		private ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			// An indeterminate dialog blocks the screen until onPostExecute dismisses it.
			dialog = ProgressDialog.show(MyGallery.this, "", "Loading ...", true);
		    dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Fills photo from the worker thread. No adapter reads it until onPostExecute runs on
			// the main thread.
			readImage();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			dialog.dismiss();
			   
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// Three thumbnails per row
			final int cellWidth = displayMetrics.widthPixels/3;

			// The cell width also becomes each cell's height in getView, so cells are square.
			imageAdapter = new ImageAdapter(MyGallery.this,cellWidth);
			gridView.setAdapter(imageAdapter);
		}
	}
	private void readImage(){
		try {
			if(isSdPresent()){
    			_location=extStorageDirectory+newFolder;
    		}else{
    			_location=getFilesDir()+newFolder;
    		}
			// The folder choice matches ImageDetail, so the names passed on resolve to the same
			// files.
			File file=new File(_location);
			if(file.isDirectory()){
			    imageFileList=file.list();
			    if(imageFileList !=null){
			    	for(int i=0;i<imageFileList.length;i++){
			    		try {
			    			// Decoded at a quarter of each side, so a folder of large photos is not
			    			// all held at full size.
			    			BitmapFactory.Options options = new BitmapFactory.Options();
			    			options.inSampleSize = 4;
			    			// _location ends with a slash, so the trimmed name joins directly.
			    			Bitmap bImage = BitmapFactory.decodeFile(_location+imageFileList[i].trim(), options);
			    			photo.add(bImage);
						} catch (Exception e) {}
			    	}
			    }
			}
		} catch (Exception e) {}
	}
	public static boolean isSdPresent(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public class ImageAdapter extends BaseAdapter{
		private Context          context;
		private LayoutInflater   layoutInflater;
		private int              width;
		
	    public ImageAdapter(Context c){
	    	context=c;
	    }
	    public ImageAdapter(Context c, int width) {
	    	context=c;
	    	this.width=width;
		}
	    /**
	     * The count follows photo, including null entries, which show as empty cells.
	     */
	    public int getCount() {
	        return photo.size();
	    }
	    /**
	     * Items and ids are unused, because the click handler works from the position alone.
	     */
	    public Object getItem(int position) {
	        return null;
	    }
	    public long getItemId(int position) {
	        return 0;
	    }
	    /**
	     * Inflates a fresh cell each call and adds an ImageView sized to the full width and width
	     * tall. FIT_XY stretches the thumbnail to fill the square whatever its aspect ratio.
	     */
	    public View getView(int position, View convertView,ViewGroup parent) {
	    	layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	View v=layoutInflater.inflate(R.layout.galleryadapter, null);
	    	RelativeLayout  relativeLayout = (RelativeLayout) v.findViewById(R.id.galleryLayout);
	    	ImageView imageView = new ImageView(context);
	    	relativeLayout.addView(imageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, width));
	        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,width));
	        imageView.setImageBitmap(cacheImage(position));
	        return v;
	    }
	    /**
	     * Swaps in a new photo list, and notifyDataSetChanged makes the grid call getCount and
	     * getView again.
	     */
	    public void updateItemList(ArrayList<Bitmap> newItemList){
			photo = newItemList;
			notifyDataSetChanged();
		}
	}
	// Returns a thumbnail at 1/6 size, kept per position
	private Bitmap cacheImage(Integer pos){
		Bitmap captureBitmap=null;
		try {
			// A cache hit returns the earlier thumbnail. A null photo entry leaves the result
			// null.
			if(cache.containsKey(pos)){
				captureBitmap=cache.get(pos);
			}else if(photo.get(pos)!=null){
				captureBitmap=photo.get(pos);
				// Two thirds of the quarter-size decode is a sixth of each side, so 3000x2000 becomes
				// 500x333.
				captureBitmap= Bitmap.createScaledBitmap(photo.get(pos),captureBitmap.getWidth()*2/3,captureBitmap.getHeight()*2/3,true);
				cache.put(pos, captureBitmap);
			}
		} catch (OutOfMemoryError e) {
			// If scaling runs out of memory, all cached thumbnails are dropped and the decoded
			// bitmap already fetched is returned.
			cache.clear();
		}
		// Returns null when the entry was null. After an out-of-memory error it returns the
		// unscaled quarter-size decode.
		return captureBitmap;
	}
}
