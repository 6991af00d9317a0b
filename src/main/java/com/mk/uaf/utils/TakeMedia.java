/*
 * Starts gallery and camera activities for picking or capturing images and turns their results
 * into a content Uri. The camera path keeps the Uri it pre-creates in an instance field, so
 * parseResult must be called on the same TakeMedia instance that launched the capture.
 */
package com.mk.uaf.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class TakeMedia {

	private Uri temproraryFile;
	public static final int IMAGE_FROM_CAMERA = 12;
	public static final int MEDIA_FROM_GALLERY = 10;

	public TakeMedia() {
	}

	public void takeMediaFromGallery(Activity context) {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.putExtra(MediaStore.EXTRA_OUTPUT,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		context.startActivityForResult(i, MEDIA_FROM_GALLERY);
	}

	public void takeImageFromCamera(Activity context) {
		String fileName = "newphoto.jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION,
				"Image capture by camera");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
		// Inserting a new MediaStore row yields the Uri the camera app is asked to write into.
		temproraryFile = context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, temproraryFile);
		context.startActivityForResult(intent, IMAGE_FROM_CAMERA);
	}

	public Uri parseResult(int requestCode, int resultCode, Intent data) {
		Uri selectedImage = null;
		if (IMAGE_FROM_CAMERA == requestCode && resultCode == Activity.RESULT_OK) {
			selectedImage = temproraryFile;
		}
		// A Uri in the result Intent overrides the camera Uri, whatever the request code.
		if ((data != null) && (data.getData() != null)) {
			selectedImage = data.getData();
		}
		return selectedImage;
	}

	public void takeImageFromGallery(Activity context) {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.putExtra(MediaStore.EXTRA_OUTPUT,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// This differs from takeMediaFromGallery only by restricting the type to images; both use
		// MEDIA_FROM_GALLERY.
		i.setType("image/*");
		context.startActivityForResult(i, MEDIA_FROM_GALLERY);
	}
}
