/*
 * Builds a 480 by 320 photo whose red channel encodes x and green encodes y, so any shown pixel
 * reveals where in the photo it came from. The tests check that answering the launcher's request
 * with this photo opens EditPhoto on a copy, shown as a square as wide as the screen and cropped
 * to the photo's middle. They also check that a cancelled pick starts nothing further and finishes
 * the launcher.
 */
package com.dalvaria.faceswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {

	static final int WIDTH = 480, HEIGHT = 320;

	/** A photo wider than the screen, each pixel telling where it stands. */
	static int pixel(int x, int y) {
		// Red runs 0 to 255 across x and green 0 to 255 down y; blue stays 100. Integer division
		// makes neighbours share values: x = 240 gives 61200 / 479 = 127.
		return Color.rgb(x * 255 / (WIDTH - 1), y * 255 / (HEIGHT - 1), 100);
	}

	static File photo() throws IOException {
		Bitmap photo = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < WIDTH; x++)
			for (int y = 0; y < HEIGHT; y++)
				photo.setPixel(x, y, pixel(x, y));
		File file = File.createTempFile("photo", ".png");
		StartApp.writePng(photo, file);
		return file;
	}

	@Test
	public void picksPhotoAndOpensCopyInEditPhoto() throws Exception {
		File photo = photo();
		EditPhoto edit = StartApp.open(photo);

		File copy = new File(edit.getIntent().getStringExtra("ImageUri"));
		// The copy has its own path but the same byte count as the original.
		assertNotEquals(photo, copy);
		assertEquals(photo.length(), copy.length());
		View square = edit.findViewById(R.id.mainPhoto);
		int width = edit.getResources().getDisplayMetrics().widthPixels;
		assertEquals(width, square.getWidth());
		assertEquals(width, square.getHeight());
		// Centre-cropped: the square's edges show the middle of the wider photo.
		Bitmap shown = StartApp.draw(edit.findViewById(R.id.mainImgview));
		// On a 320 px screen left = 80, so the bottom-left corner shows pixel(80, 319) and the
		// top-right pixel(399, 0).
		int left = (WIDTH - width) / 2;
		assertEquals(pixel(left, HEIGHT - 1), shown.getPixel(0, width - 1));
		assertEquals(pixel(left + width - 1, 0), shown.getPixel(width - 1, 0));
	}

	@Test
	public void cancelledPickOpensNothing() throws Exception {
		Activity launcher = StartApp.launch();
		ShadowActivity shadow = shadowOf(launcher);
		// Answers the pending photo request with RESULT_CANCELED and no data.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// The photo request is all that was started.
		assertEquals(Intent.ACTION_GET_CONTENT, shadow.getNextStartedActivity().getAction());
		assertNull(shadow.getNextStartedActivity());
		assertTrue(launcher.isFinishing());
	}
}
