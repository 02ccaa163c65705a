package com.photo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the camera (request 200) and the gallery (request 201), and keeps the one temp photo
 * file that the camera writes and the crop screen overwrites with its result.
 */
public class MenuActivityHelper {

	public static File cameraTempFile() {
		return new File(Environment.getExternalStorageDirectory(), "face_morph_temp.jpg");
	}

	public static void clearCameraTempFile() {
		cameraTempFile().delete();
	}

	public static void callCameraApp(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraTempFile()));
		activity.startActivityForResult(intent, 200);
	}

	public static void callGalleryApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, 201);
	}

	/**
	 * The temp file's Uri, or null while the file does not exist.
	 */
	public static Uri getCameraTempFile(Context context) {
		File file = cameraTempFile();
		return file.exists() ? Uri.fromFile(file) : null;
	}
}
