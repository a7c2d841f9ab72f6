/*
 * Tests of EditPhoto, driven through its buttons, touch events and seek bar after StartApp.open
 * feeds it the gradient photo from PickPhotoTest. Each test compares what the views, dialogs,
 * toasts and started intents show against pixels computed from that photo, so a wrong crop, flip
 * or brightness change shows up as a colour mismatch. The helpers click a view and then idle the
 * main looper so posted work has run before anything is asserted. Touch helpers build single and
 * multi-pointer MotionEvents by hand.
 */
package com.dalvaria.faceswitch;

import static com.dalvaria.faceswitch.PickPhotoTest.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoTest {

	// The screen is 320 px wide; the masks' ovals are centred at (90, 160) and (230, 160).
	private static final int SIDE = 320, MASK1_X = 90, MASK2_X = 230, MASK_Y = 160;
	private File photo;
	private EditPhoto edit;

	/**
	 * Runs before every test, so each test gets a fresh temporary photo and its own launch of the
	 * app; that launch is also the first one seen by the help test.
	 */
	@Before
	public void open() throws Exception {
		photo = PickPhotoTest.photo();
		edit = StartApp.open(photo);
	}

	/** The photo's pixel at x, y of the centre-cropped square. */
	private static int square(int x, int y) {
		// Shifts x by the crop's left edge, (480 - 320) / 2 = 80, so square(90, 160) is pixel(170,
		// 160).
		return pixel(x + (PickPhotoTest.WIDTH - SIDE) / 2, y);
	}

	private void click(int id) {
		edit.findViewById(id).performClick();
		// Without this idle, work the click posted would not have run when the next assertion
		// reads the views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap bitmap(int id) {
		// Throws ClassCastException if the image view holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) edit.findViewById(id)).getDrawable()).getBitmap();
	}

	private int background(int id) {
		// Button state is told apart by colour: the background's top-left pixel is compared with
		// drawable's top-left pixel of a resource.
		return ((BitmapDrawable) edit.findViewById(id).getBackground()).getBitmap().getPixel(0, 0);
	}

	private int drawable(int id) {
		return BitmapFactory.decodeResource(edit.getResources(), id).getPixel(0, 0);
	}

	private static void touch(View view, int action, float... xy) {
		// xy holds x, y pairs, one per pointer; an odd trailing value is dropped by the integer
		// division, and pointer ids are the indices 0 to n - 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		// Down and event times, meta and button state, device and flags are all zero, and both
		// precisions are 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0));
	}

	@Test
	public void helpShowsOnFirstTwoLaunchesAndCloses() throws Exception {
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof HelpDialog && help.isShowing());
		help.findViewById(R.id.btn_close).performClick();
		assertFalse(help.isShowing());

		StartApp.open(photo);
		Dialog second = ShadowDialog.getLatestDialog();
		assertTrue(second instanceof HelpDialog && second != help && second.isShowing());
		// The third launch shows no new dialog, so the latest one is still the second.
		StartApp.open(photo);
		assertSame(second, ShadowDialog.getLatestDialog());
	}

	@Test
	public void selectedFaceMovesPinchesAndTwists() {
		ViewGroup faces = edit.findViewById(R.id.face1Layout);
		ImageView face1 = edit.findViewById(R.id.face1), face2 = edit.findViewById(R.id.face2);
		click(R.id.btn_face1);
		// The selected face is the last child, so it is drawn over the other.
		assertSame(face1, faces.getChildAt(faces.getChildCount() - 1));
		assertEquals(drawable(R.drawable.btn_face_1_hover), background(R.id.btn_face1));
		assertEquals(drawable(R.drawable.btn_face_2), background(R.id.btn_face2));

		touch(faces, MotionEvent.ACTION_DOWN, 100, 100);
		touch(faces, MotionEvent.ACTION_MOVE, 130, 150);
		touch(faces, MotionEvent.ACTION_UP, 130, 150);
		// Mapping the origin through the image matrix reads off its translation: the drag from
		// (100, 100) to (130, 150) gives (30, 50).
		float[] moved = { 0, 0 };
		face1.getImageMatrix().mapPoints(moved);
		assertEquals(30, moved[0], 0.01);
		assertEquals(50, moved[1], 0.01);
		assertTrue(face2.getImageMatrix().isIdentity());

		// Fingers 40 px apart side by side, then 80 px apart one above the other.
		touch(faces, MotionEvent.ACTION_DOWN, 100, 160);
		// Pointer index 1 is packed into the action to mark the second finger going down.
		touch(faces, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				100, 160, 140, 160);
		touch(faces, MotionEvent.ACTION_MOVE, 120, 120, 120, 200);
		// The fingers' distance goes from 40 to 80 and their line turns a quarter turn, so (1, 0)
		// maps to (0, 2); mapVectors ignores translation.
		float[] unit = { 1, 0 };
		face1.getImageMatrix().mapVectors(unit);
		assertEquals(0, unit[0], 0.01);
		assertEquals(2, unit[1], 0.01);

		click(R.id.btn_face2);
		assertSame(face2, faces.getChildAt(faces.getChildCount() - 1));
		assertEquals(drawable(R.drawable.btn_face_1), background(R.id.btn_face1));
		assertEquals(drawable(R.drawable.btn_face_2_hover), background(R.id.btn_face2));
	}

	@Test
	public void switchGivesEachFaceTheOtherMirrored() {
		click(R.id.btn_switch);
		// Each face ends up on the other's side, flipped: mask 1's centre lands at x = 319 - 90 =
		// 229 of face2.
		assertEquals(square(MASK1_X, MASK_Y), bitmap(R.id.face2).getPixel(SIDE - 1 - MASK1_X, MASK_Y));
		assertEquals(square(MASK2_X, MASK_Y), bitmap(R.id.face1).getPixel(SIDE - 1 - MASK2_X, MASK_Y));
		// The corner lies outside the oval, so it stays transparent.
		assertEquals(0, Color.alpha(bitmap(R.id.face1).getPixel(0, 0)));
	}

	@Test
	public void mirrorFlipsSelectedFaceOnly() {
		click(R.id.btn_switch);
		Bitmap face1 = bitmap(R.id.face1), face2 = bitmap(R.id.face2);
		// With no face selected yet, mirror leaves both bitmaps as the same objects.
		click(R.id.btn_mirror);
		assertSame(face1, bitmap(R.id.face1));
		assertSame(face2, bitmap(R.id.face2));

		click(R.id.btn_face1);
		click(R.id.btn_mirror);
		// Face1 holds mask 2 flipped, so flipping it again puts square(230, 160) back at x = 230.
		assertEquals(square(MASK2_X, MASK_Y), bitmap(R.id.face1).getPixel(MASK2_X, MASK_Y));
		assertSame(face2, bitmap(R.id.face2));
		click(R.id.btn_mirror);
		// A second flip restores the content, though as a new bitmap, so sameAs is used rather
		// than assertSame.
		assertTrue(face1.sameAs(bitmap(R.id.face1)));
	}

	/** Touches the bar at fraction of its width and lets go; returns the progress it took. */
	private int release(float fraction) {
		SeekBar bar = edit.findViewById(R.id.seekbar);
		// Touches at mid-height of the bar and at the given fraction of its width.
		float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
		touch(bar, MotionEvent.ACTION_DOWN, x, y);
		touch(bar, MotionEvent.ACTION_UP, x, y);
		return bar.getProgress();
	}

	@Test
	public void brightnessAfterSwitchReplacesEarlierAdjustment() {
		View bar = edit.findViewById(R.id.seekbarLayout);
		click(R.id.btn_brightness);
		// Before a switch the brightness button leaves the bar hidden.
		assertEquals(View.GONE, bar.getVisibility());

		click(R.id.btn_switch);
		Bitmap face1 = bitmap(R.id.face1), face2 = bitmap(R.id.face2);
		click(R.id.btn_brightness);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Runs AsyncTask work inline, so only the main-looper idle is left to finish it.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		release(0.5f);
		shadowOf(Looper.getMainLooper()).idle();
		// With no face selected, releasing the bar changes neither face.
		assertSame(face1, bitmap(R.id.face1));
		assertSame(face2, bitmap(R.id.face2));

		click(R.id.btn_face2);
		// red is taken from face2 as it was before any adjustment; each expected value is computed
		// from it, so a later adjustment replaces an earlier one instead of stacking.
		int x = SIDE - 1 - MASK1_X, red = Color.red(face2.getPixel(x, MASK_Y));
		for (float fraction : new float[] { 0.3f, 0.8f }) {
			int progress = release(fraction);
			ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(wait.isShowing());
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(wait.isShowing());
			// Progress p adds 100 - p to red, capped at 255: p = 100 leaves it unchanged and p =
			// 30 adds 70.
			assertEquals(Math.min(255, red + 100 - progress),
					Color.red(bitmap(R.id.face2).getPixel(x, MASK_Y)));
		}
		assertSame(face1, bitmap(R.id.face1));

		click(R.id.btn_mirror);
		// Mirror hides the brightness bar again.
		assertEquals(View.GONE, bar.getVisibility());
	}

	@Test
	public void adjustBrightnessClampsAndKeepsAlpha() {
		Bitmap src = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		src.setPixel(0, 0, Color.rgb(200, 30, 100));
		src.setPixel(1, 0, Color.argb(0x80, 0, 0, 0));
		// 200 + 70 = 270 clamps to 255, while 30 + 70 = 100 and 100 + 70 = 170.
		assertEquals(Color.rgb(255, 100, 170), EditPhoto.adjustBrightness(src, 70).getPixel(0, 0));
		// 30 - 50 = -20 clamps to 0.
		assertEquals(Color.rgb(150, 0, 50), EditPhoto.adjustBrightness(src, -50).getPixel(0, 0));
		// The half-transparent pixel keeps alpha 0x80.
		assertEquals(0x80, Color.alpha(EditPhoto.adjustBrightness(src, 70).getPixel(1, 0)));
	}

	private static void assertClose(int expected, int actual) {
		// Each channel may differ by up to 12.
		assertEquals(Color.red(expected), Color.red(actual), 12);
		assertEquals(Color.green(expected), Color.green(actual), 12);
		assertEquals(Color.blue(expected), Color.blue(actual), 12);
	}

	@Test
	public void saveWritesNumberedFilesAndScansThem() {
		// Saves go under the app's name on external storage, numbered face_switch1.png,
		// face_switch2.png and so on.
		File dir = new File(Environment.getExternalStorageDirectory(), edit.getString(R.string.app_name));
		for (int n = 1; n <= 2; n++) {
			click(R.id.btn_save);
			File saved = new File(dir, "face_switch" + n + ".png");
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
			assertEquals("changes are saved successfully", ShadowToast.getTextOfLatestToast());
			Bitmap shown = BitmapFactory.decodeFile(saved.getPath());
			assertEquals(SIDE, shown.getWidth());
			// (160, 10) lies outside both masks, so it shows the cropped photo; the mask centre
			// shows face1.
			assertClose(square(160, 10), shown.getPixel(160, 10));
			assertClose(bitmap(R.id.face1).getPixel(MASK1_X, MASK_Y), shown.getPixel(MASK1_X, MASK_Y));
		}
	}

	@Test
	public void shareSendsSavedFile() {
		// Sharing before any save only shows a toast; no chooser is started.
		click(R.id.btn_share);
		assertEquals("Save image first", ShadowToast.getTextOfLatestToast());
		assertNotEquals(Intent.ACTION_CHOOSER, shadowOf(edit).peekNextStartedActivity().getAction());

		click(R.id.btn_save);
		click(R.id.btn_share);
		Intent chooser = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share image using", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The SEND intent carries a file Uri of the saved output.
		assertEquals(Uri.fromFile(edit.outputFile), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
