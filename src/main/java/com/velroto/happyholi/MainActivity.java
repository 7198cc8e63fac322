/*
 * Opens a content picker for any image as soon as it is created, and when a picture comes back it
 * starts MasterActivity with the picture's URI as the string extra "ImageUri". It finishes after
 * every result, so a cancelled pick also closes this screen.
 */
package com.velroto.happyholi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: asks the system for a picture and opens the editing screen with it.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, MasterActivity.REQUEST_CODE_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel, a missing intent or a missing URI starts nothing.
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent editor = new Intent(this, MasterActivity.class);
			editor.putExtra("ImageUri", data.getData().toString());
			startActivity(editor);
		}
		finish();
	}
}
