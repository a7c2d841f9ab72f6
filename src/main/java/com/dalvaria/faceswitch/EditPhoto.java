/*
 * Edits a photo by letting the user drag, pinch and rotate two face overlays on a square view of
 * the image, then swapping them. The switch step captures the overlay layout once per face as an
 * alpha mask, cuts out the photo under each outline and gives it, mirrored, to the other face's
 * view. Mirror and brightness then act on the face chosen with the face buttons, and brightness
 * runs in a background task. Save renders the whole photo layout to the temp file, copies it to a
 * numbered file and has the media scanner index it; share sends the last saved file.
 */
package com.dalvaria.faceswitch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EditPhoto extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private int screenWidth;
	private ImageView mainImage, face1View, face2View;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private SeekBar seekBar;
	private RelativeLayout photoLayout, faceLayout;
	/**
	 * outputFile stays null until a save succeeds, and share checks it. tempFile is first an empty
	 * file in the temp folder, then the file named by the ImageUri extra, and it receives every
	 * capture and save render.
	 */
	public File outputFile = null, tempFile;

	private Point screenSize;
	private Display display;

	private int selectedFace = 0; // 0 = Default mode, 1 = Face1, 2 = Face2

	/**
	 * snapshot1 and snapshot2 hold the layout captures used as masks in the switch step;
	 * face1Bitmap and face2Bitmap are the bases that mirror and brightness start from.
	 */
	private Bitmap snapshot1 = null, snapshot2 = null, face2Bitmap = null,
			face1Bitmap = null, spareBitmap = null, sourceBitmap = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_editphoto);

		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		// Help1 counts how many times the help dialog has appeared, so it shows on the first two
		// openings only.
		helpCount = prefs.getInt("Help1", 0);

		if (helpCount < 2) {
		final HelpDialog helpDialog=new HelpDialog(this);
			helpDialog.setCancelable(true);
			helpDialog.show();
			prefsEditor.putInt("Help1", ++helpCount);
			prefsEditor.commit();
			// The close button is looked up after show(), since HelpDialog sets its content view
			// in onCreate, which runs during the first show().
			helpDialog.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helpDialog.dismiss();
				}
			});
		}

		display = ((WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();

		// Display.getSize needs API 13; older versions fall back to getWidth.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {

			display.getSize(screenSize);
			screenWidth = screenSize.x;
		} else {

			screenWidth = display.getWidth();
		}

		photoLayout = (RelativeLayout) findViewById(R.id.mainPhoto);
		faceLayout = (RelativeLayout) findViewById(R.id.face1Layout);
		mainImage = (ImageView) findViewById(R.id.mainImgview);

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		face1View = (ImageView) findViewById(R.id.face1);
		face1View.setFocusable(true);
		face1View.setFocusableInTouchMode(true);
		face1View.setOnTouchListener(new ImageTouchListener());

		face2View = (ImageView) findViewById(R.id.face2);
		face2View.setFocusable(true);
		face2View.setFocusableInTouchMode(true);
		face2View.setOnTouchListener(new ImageTouchListener());

		findViewById(R.id.btn_switch).setOnClickListener(this);
		findViewById(R.id.btn_mirror).setOnClickListener(this);
		findViewById(R.id.btn_brightness).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_share).setOnClickListener(this);
		findViewById(R.id.btn_face1).setOnClickListener(this);
		findViewById(R.id.btn_face2).setOnClickListener(this);

		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/" + getString(R.string.app_name)
				+ "/temp");
		myDir.mkdirs();

		String state = Environment.getExternalStorageState();
		// The source image is loaded only with mounted external storage; otherwise sourceBitmap
		// stays null and tempFile points into internal storage.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempFile = new File(root + "/" + getString(R.string.app_name)
					+ "/temp/", "TEMP_PHOTO_FILE_NAME1");
			try {
				// Creates or truncates the temp file before tempFile is repointed to the image
				// path in the ImageUri extra, which getExtras must carry.
				new FileOutputStream(tempFile).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			tempFile = new File(getIntent().getExtras().getString("ImageUri"));
			sourceBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
			mainImage.setImageBitmap(sourceBitmap);
		} else
			tempFile = new File(getFilesDir(), "FACE_SWITCH_1.jpg");
		// The face layout is a centred square of the screen width, the same side the switch step
		// crops the source to, so masks and the cropped photo line up from the top-left corner.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		faceLayout.setLayoutParams(lp);
	}

	/**
	 * Renders the face layout through its drawing cache, writes it as PNG to tempFile and returns
	 * the cached bitmap. Callers disable the cache first so that getDrawingCache redraws with the
	 * current view visibility instead of returning the earlier capture.
	 */
	private Bitmap captureFaceLayout() {
		faceLayout.setDrawingCacheEnabled(true);

		int w = faceLayout.getMeasuredWidth();
		int h = faceLayout.getMeasuredHeight();
		// Lays the view out at its measured size so the cache is built at that size.
		faceLayout.layout(0, 0, w, h);
		Bitmap bitmap = faceLayout.getDrawingCache(true);
		FileOutputStream fOutputStream;
		try {
			fOutputStream = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOutputStream);
			fOutputStream.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bitmap;
	}

	private static void copyFile(File src, File dest) throws IOException {
		copyStream(new FileInputStream(src), dest);
	}

	/**
	 * Copies in 1 KB chunks until read returns -1 at the end of the stream, then closes both
	 * streams.
	 */
	static void copyStream(InputStream in, File dest) throws IOException {
		OutputStream out = new FileOutputStream(dest);

		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) > 0) {
			out.write(buf, 0, len);
		}
		in.close();
		out.close();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_switch:
			findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
			// From now on the brightness button opens the slider.
			swapped = true;
			// Centre-crops and scales the source to a screenWidth square, matching the face
			// layout.
			Bitmap croppedSource = ThumbnailUtils.extractThumbnail(sourceBitmap,
					screenWidth, screenWidth);

			// Dropping the cache makes captureFaceLayout redraw with only face1 visible, so
			// snapshot1 is face1's outline over transparency.
			faceLayout.setDrawingCacheEnabled(false);
			face2View.setVisibility(View.GONE);
			face1View.setVisibility(View.VISIBLE);

			snapshot1 = captureFaceLayout();

			// The photo pixels under face1's outline, flipped, become face2's image; the second
			// pass does the reverse.
			face2Bitmap = mirrorBitmap(blendMasks(
					croppedSource, snapshot1));

			faceLayout.setDrawingCacheEnabled(false);
			face2View.setVisibility(View.VISIBLE);
			face1View.setVisibility(View.GONE);

			snapshot2 = captureFaceLayout();

			face1Bitmap = mirrorBitmap(blendMasks(
					croppedSource, snapshot2));

			face1View.setImageBitmap(face1Bitmap);
			face2View.setImageBitmap(face2Bitmap);
			face1View.setVisibility(View.VISIBLE);
			face2View.setVisibility(View.VISIBLE);

			break;

		case R.id.btn_mirror:
			findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
			// Mirrors the image currently shown, including any brightness change, and stores it as
			// the new base for later brightness changes. With no face selected nothing happens.
			if (selectedFace == 1) {
				BitmapDrawable drawable = (BitmapDrawable) face1View
						.getDrawable();
				face1Bitmap = drawable.getBitmap();

				face1Bitmap = mirrorBitmap(face1Bitmap);
				face1View.setImageBitmap(face1Bitmap);
			} else if (selectedFace == 2) {
				BitmapDrawable drawable = (BitmapDrawable) face2View
						.getDrawable();
				face2Bitmap = drawable.getBitmap();
				face2Bitmap = mirrorBitmap(face2Bitmap);
				face2View.setImageBitmap(face2Bitmap);
			}
			break;

		case R.id.btn_brightness:
			// The slider is offered only after a switch, when face1Bitmap and face2Bitmap exist.
			if (swapped)
				findViewById(R.id.seekbarLayout).setVisibility(View.VISIBLE);
			break;
			
		case R.id.btn_face1:
			selectedFace = 1;
			// Draws the chosen face above the other one.
			face1View.bringToFront();
			findViewById(R.id.btn_face1).setBackgroundResource(
					R.drawable.btn_face_1_hover);

			findViewById(R.id.btn_face2).setBackgroundResource(
					R.drawable.btn_face_2);
			break;
			
		case R.id.btn_face2:
			selectedFace = 2;
			face2View.bringToFront();
			findViewById(R.id.btn_face2).setBackgroundResource(
					R.drawable.btn_face_2_hover);

			findViewById(R.id.btn_face1).setBackgroundResource(
					R.drawable.btn_face_1);
			break;
			

		case R.id.btn_save:
			findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
			// Disabling both caches first drops earlier captures, so the render below shows the
			// current faces.
			photoLayout.setDrawingCacheEnabled(false);
			faceLayout.setDrawingCacheEnabled(false);

			photoLayout.setDrawingCacheEnabled(true);
			int w = photoLayout.getMeasuredWidth();
			int h = photoLayout.getMeasuredHeight();
			photoLayout.layout(0, 0, w, h);
			Bitmap bitmap = photoLayout.getDrawingCache(true);
			FileOutputStream fOutputStream;
			try {
				fOutputStream = new FileOutputStream(tempFile);
				// The whole photo layout, background and both faces, is written as JPEG to
				// tempFile and then copied to the saved file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOutputStream);
				fOutputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(EditPhoto.this);
			int saveCount;
			// The counter goes up before the copy, so each press uses a new number; for example,
			// count 4 gives face_switch5 and stores 5.
			saveCount = preferences.getInt("count", 0);

			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("count", saveCount + 1);
			editor.commit();
			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/" + getString(R.string.app_name));
			myDir.mkdir();
			String state = Environment.getExternalStorageState();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				outputFile = new File(root + "/" + getString(R.string.app_name)
						+ "/face_switch" + (saveCount + 1) + ".png");
				try {
					// Creates the empty target before the copy.
					new FileOutputStream(outputFile).close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else
				outputFile = new File(getFilesDir(), "face_switch");
			try {
				copyFile(tempFile, outputFile);
			} catch (IOException e) {
				e.printStackTrace();
				// Share asks for a save again rather than send a missing or partial file.
				outputFile = null;
			}

			// Resets the photo layout to the centred screen-wide square, as onStart does.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					screenWidth, screenWidth);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			photoLayout.setLayoutParams(lp);
			photoLayout.setDrawingCacheEnabled(false);
			if (outputFile == null) {
				Toast.makeText(this, "Save failed", Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(this, "Save to : " + root, Toast.LENGTH_SHORT).show();

			try {
				// Asks the media scanner to index the new file so galleries can find it; the
				// completion callback does nothing.
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { outputFile.getAbsolutePath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
							}
						});

			} catch (Exception e) {
				Log.i("inCathc Block", "Hello welcome in catch blocke");

				System.out.println("error is=="+e);
			}

			Toast.makeText(getApplicationContext(), "changes are saved successfully", Toast.LENGTH_SHORT).show();

			break;

		case R.id.btn_share:
			// Shares the file from the most recent save in this activity, if that save succeeded.
			if (outputFile != null) {

				// Sends the saved file as a file Uri through a chooser.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				Uri uri = Uri.fromFile(outputFile);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(shareIntent,
						"Share image using"));
			} else
				Toast.makeText(this, "Save image first", Toast.LENGTH_SHORT)
						.show();
			findViewById(R.id.seekbarLayout).setVisibility(View.GONE);
			break;
		}
	}

	// Keeps the source only where the mask is opaque
	private static Bitmap blendMasks(Bitmap source, Bitmap mask) {
		// Draws the source at its own size from the top-left, then the mask with DST_IN, which
		// keeps each source pixel scaled by the mask's alpha. The result has the mask's size, so
		// any part of the source outside it is dropped.
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(source, 0, 0, null);
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		return result;
	}

	// Flips the bitmap horizontally
	private static Bitmap mirrorBitmap(Bitmap src) {
		Matrix matrix = new Matrix();
		// Scales by -1 around x=0; createBitmap shifts the flipped bounds back, so the result
		// keeps the source size, with filtering smoothing it.
		matrix.preScale(-1.0f, 1.0f);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
				src.getHeight(), matrix, true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				screenWidth, screenWidth);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		photoLayout.setLayoutParams(lp);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Deletes the file tempFile points to when the activity is destroyed and ignores any
		// error.
		try {
			if (tempFile.exists())
				tempFile.delete();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Stores the offset for the next brightness task, reversed from the slider: progress 30
		// gives +70, and progress 150 would give -50.
		brightness = 100 - progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		// Each time the user lets go of the slider, a new task applies the latest offset.
		new BrightnessTask().execute();

	}

	private boolean swapped = false;
	private int helpCount = 0;

	/**
	 * Static, and created once per face view in onCreate, so each view keeps its own matrix and
	 * gesture state.
	 */
	static final class ImageTouchListener implements View.OnTouchListener {

		private float startAngle;
		private Matrix savedMatrix = new Matrix();
		private Matrix matrix = new Matrix();

		/**
		 * 0 is none, 1 is a one-finger drag, 2 is a two-finger pinch and rotate.
		 */
		int mode = 0;// none
		PointF startPoint = new PointF();
		PointF midPoint = new PointF();
		float startDistance = 1f;
		ImageView targetView;
		float downX, downY;
		float moveX, moveY;

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			targetView = (ImageView) view;
			// Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
			// match for any finger.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {

			/** Begin Image (Re-Position) */
			case MotionEvent.ACTION_DOWN:
				// Saves the current transform so that each move applies the total offset from the
				// touch point to this base, not small steps.
				savedMatrix.set(matrix);
				startPoint.set(event.getX(), event.getY());

				downX = event.getX();
				downY = event.getY();

				mode = 1; // 1 = Drag Mode
				break;

			/** Image Re-Position Ended */
			case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; after a pinch the remaining finger moves
			// nothing until a new touch.
			case MotionEvent.ACTION_UP:
				mode = 0; // No Gesture(In Action)
				break;

			/** Image Resize Started */
			case MotionEvent.ACTION_POINTER_DOWN:

				// The angle and spacing between the first two pointers, and their midpoint, are
				// the reference for later moves.
				startAngle = rotationDegrees(event);
				startDistance = spacing(event);
				savedMatrix.set(matrix);
				midPoint.set((event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				mode = 2; // Pinch/Rotate Mode
				break;

			/** Reposition/Rotate/Resize Image */

			case MotionEvent.ACTION_MOVE:

				moveX = event.getX();
				moveY = event.getY();

				float delX = Math.abs(Math.abs(downX) - Math.abs(moveX));
				float delY = Math.abs(Math.abs(downY) - Math.abs(moveY));

				if (mode == 1) {
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - startPoint.x,
							event.getY() - startPoint.y);

				} else if (mode == 2) {
					float newAngle = rotationDegrees(event);
					float newDistance = spacing(event);
					
					matrix.set(savedMatrix);
					// Below 10 px the fingers are too close for a stable ratio, so only rotation
					// is applied. For example, spacing that goes from 100 to 150 scales by 1.5
					// around the starting midpoint.
					if (newDistance > 10f) {
						float scale = newDistance / startDistance;
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
					newAngle -= startAngle;
					// Rotates by the change in finger angle, for example 45 degrees when it goes
					// from 30 to 75, around the view's centre rather than the midpoint.
					matrix.postRotate(newAngle, (targetView.getMeasuredWidth() / 2),
							(targetView.getMeasuredHeight() / 2));

					
				}
				break;
			}

			// Applied after each event, so the view shows the current matrix.
			targetView.setImageMatrix(matrix);
			return true;
		}

		private static float spacing(MotionEvent event) {

			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			// Euclidean distance between pointers 0 and 1; needs two pointers down.
			return (float) Math.sqrt(x * x + y * y);
		}

		private static float rotationDegrees(MotionEvent event) {
			double delta_y, delta_x;
			double radians;
			float degrees;

			delta_y = event.getY(0) - event.getY(1);
			delta_x = event.getX(0) - event.getX(1);
			// atan2 gives the angle of the line from pointer 1 to pointer 0, between -180 and 180
			// degrees.
			radians = Math.atan2(delta_y, delta_x);
			degrees = (float) Math.toDegrees(radians);
			return degrees;
		}
	}

	/**
	 * Set on the UI thread by the slider and read by the background task.
	 */
	private int brightness;

	/**
	 * Applies the brightness offset off the UI thread behind a cancelable progress dialog and puts
	 * the result into the selected face's view.
	 */
	private final class BrightnessTask extends AsyncTask<Void, Void, Bitmap> {
		Bitmap resultBitmap;
		private ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(EditPhoto.this, "",
					"Please Wait..", true, true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.cancel();
						}
					});
		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			// Starts from the stored face bitmap, not the view, so offsets do not add up: moving
			// the slider to +70 and then to +20 leaves +20 over the base. With no face selected
			// the result is null.
			if (selectedFace==1)
				resultBitmap = adjustBrightness(face1Bitmap, brightness);
			else if (selectedFace == 2)
				resultBitmap = adjustBrightness(face2Bitmap, brightness);
			return resultBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Closes the dialog only if the user has not already cancelled it.
			if (progressDialog.isShowing()) {
				progressDialog.cancel();
			}

			try {
				if (selectedFace == 1)
					face1View.setImageBitmap(result);
				else if (selectedFace == 2)
					face2View.setImageBitmap(result);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}// end of BrightnessTask

	/**
	 * Adds value to each of red, green and blue per pixel, clamping to 0..255 and keeping alpha;
	 * for example, value 70 turns red 200 into 255, and value -50 turns green 30 into 0. Reads and
	 * writes one pixel at a time, so the time taken grows with width times height.
	 */
	public static Bitmap adjustBrightness(Bitmap src, int value) {
		// image size
		int width = src.getWidth();
		int height = src.getHeight();
		// create output bitmap
		Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());
		// color information
		int A, R, G, B;
		int pixel;

		// scan through all pixels
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				// get pixel color
				pixel = src.getPixel(x, y);

				A = Color.alpha(pixel);
				R = Color.red(pixel);
				G = Color.green(pixel);
				B = Color.blue(pixel);

				// increase/decrease each channel
				R += value;
				if (R > 255) {
					R = 255;
				} else if (R < 0) {
					R = 0;
				}

				G += value;
				if (G > 255) {
					G = 255;
				} else if (G < 0) {
					G = 0;
				}

				B += value;
				if (B > 255) {
					B = 255;
				} else if (B < 0) {
					B = 0;
				}

				// apply new pixel color to output bitmap
				bmOut.setPixel(x, y, Color.argb(A, R, G, B));
			}
		}

		// return final bitmap
		return bmOut;
	}
}
