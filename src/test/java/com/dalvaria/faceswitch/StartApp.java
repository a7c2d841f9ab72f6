package com.dalvaria.faceswitch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in Robolectric, its host, and writes what the screen shows to a PNG:
 * mvn test -Dtest=StartApp -Dphoto=PHOTO -Dscreen=SCREEN.png
 * Not named like a test, so the plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** The host's part: storage mounted as on a phone, the launcher started, its request answered. */
	static Activity launch() throws ReflectiveOperationException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(
				Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main)
				.setup().get();
	}

	/** Answers the launcher's photo request with photo and starts the EditPhoto intent it sent. */
	static EditPhoto open(File photo) throws ReflectiveOperationException {
		ShadowActivity launcher = shadowOf(launch());
		launcher.receiveResult(launcher.getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		return Robolectric.buildActivity(EditPhoto.class, launcher.getNextStartedActivity())
				.setup().get();
	}

	static Bitmap draw(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	static void writePng(Bitmap bitmap, File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void start() throws Exception {
		File screen = new File(System.getProperty("screen", "screen.png"));
		writePng(draw(open(new File(System.getProperty("photo"))).getWindow().getDecorView()),
				screen);
		System.out.println("Screen written to " + screen);
	}
}
