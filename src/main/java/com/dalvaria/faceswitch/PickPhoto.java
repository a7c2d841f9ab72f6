package com.dalvaria.faceswitch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;

/**
 * The launcher. Asks the system for a photo, copies it to a file of the app's own (EditPhoto
 * overwrites that file and deletes it in onDestroy) and opens EditPhoto on the copy.
 */
public class PickPhoto extends Activity {

	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
				PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			File photo = new File(getFilesDir(), "photo");
			try {
				EditPhoto.copyStream(getContentResolver().openInputStream(data.getData()), photo);
				startActivity(new Intent(this, EditPhoto.class).putExtra("ImageUri",
						photo.getAbsolutePath()));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
