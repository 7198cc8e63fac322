/*
 * Shows a photo passed in through the "ImageUri" intent extra as a background, lets the user stack
 * holiday overlay images on it as stickers, and saves or shares the result as a JPEG. onCreate
 * copies the incoming image into a temp file on external storage and decodes it into mainImage.
 * The holi button opens a grid dialog; the chosen drawable is decoded and added to the
 * StickerView. Saving renders mlayout's drawing cache into mFileTemp1 and then copies it to a
 * numbered file. The issaved flag links these steps: it is cleared when a sticker is added, set
 * before a save, and cleared again if the copy fails, and Share only proceeds while it is true.
 */
package com.velroto.happyholi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velroto.happyholi.sticker.StickerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterActivity extends Activity implements View.OnClickListener {

	/**
	 * Request codes checked in onActivityResult. A gallery result is copied from the returned
	 * stream, while a camera result is read from mFileTemp1.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final String TEMP_PHOTO_FILE_NAME = "happy_holi.jpg";

	/**
	 * Scratch JPEG path chosen by createAppDir. saveImage writes the rendered layout here before
	 * copying it out, gallery and camera results land here, and onDestroy deletes it.
	 */
	File mFileTemp1;
	private int galleryId;

	private RelativeLayout mlayout;
	private Matrix savedMatrix = new Matrix();
	private Matrix matrix = new Matrix();
	private Point size;
	private int Dheight, Dwidth;
	private Display display;
	private Dialog dialog;
	private Uri imageFileUri;
	StickerView photo;
	Bitmap frameBitmap;
	private ImageView mainImage;
	Bitmap bitmap;
	private ImageButton layoutBtn;

	private Gallery templateGallery;
	public File imageFile, imageSaveFile=null;

	InterstitialAd iad;
	AdView adView;
	AdRequest adRequest = new AdRequest.Builder().build();
	LinearLayout title;
	/**
	 * Static file-name prefix. It stays null until the first saveImage call assigns it.
	 */
	public static String TEMP_PHOTO_FILE_NAME1;

	/**
	 * True only after a save whose copy succeeded, or after the back button. Share checks this
	 * flag and the save toast reads it.
	 */
	private boolean issaved;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_master);
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Create the adView.
		adView = findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad.
		adView.loadAd(adRequest);

		// interesstial Ad
		iad = new InterstitialAd(this);
		iad.setAdUnitId(MasterActivity.this.getString(R.string.ad_unit_id));
		iad.loadAd(adRequest);

		galleryId = 1;
		createAppDir();
		getScreenProperty();
		mlayout = findViewById(R.id.mlayout);
		mainImage = findViewById(R.id.mainImage);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		int wid = dm.widthPixels;
		int hei = dm.heightPixels;

		// Button sizes are scaled from a 480x800 reference screen. For example, a 720x1280 screen
		// gives 720*120/480 = 180 px wide and 1280*90/800 = 144 px high.
		int btn_wid = wid * 120/ 480;
		int btn_hei = hei * 90 / 800;


		int btn_animation_wid = wid * 90/480;
		int btn_animation_hei = hei * 80 / 800;

		int margin_top = hei * 2/800;
		int margin_left = wid * 2/480;

		// Title bar height is 70/800 of the screen height, which is 112 px on a 1280 px tall
		// screen.
		int title_hei = hei * 70/800;



		title = findViewById(R.id.title);
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				wid, title_hei);
		tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		title.setLayoutParams(tlp);

		photo = findViewById(R.id.frameImage);
		photo.setVisibility(View.VISIBLE);


		layoutBtn = findViewById(R.id.layoutBtn);

		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);
		findViewById(R.id.backBtn).setOnClickListener(this);
		layoutBtn.setOnClickListener(this);
		
		// One LayoutParams instance is shared by all four bottom buttons, so they all get the same
		// size.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btn_wid,
				btn_hei);
		layoutBtn.setLayoutParams(lp);
		findViewById(R.id.saveBtn).setLayoutParams(lp);
		findViewById(R.id.shareBtn).setLayoutParams(lp);
		findViewById(R.id.backBtn).setLayoutParams(lp);
		templateGallery = findViewById(R.id.templateGallery);
		
		String root = Environment.getExternalStorageDirectory().toString();
		File mediaDir = new File(root + "/"
				+ getString(R.string.app_name) + "/temp");
		mediaDir.mkdirs();
		String state = Environment.getExternalStorageState();
		// The incoming image is loaded only when external storage is mounted; otherwise mainImage
		// stays empty.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			imageFile = new File(root + "/" + getString(R.string.app_name)
					+ "/temp/", "TEMP_PHOTO_FILE_NAME1");
			try {
				// Creates or truncates the temp file before the incoming image is copied into it.
				FileOutputStream out = new FileOutputStream(imageFile);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The launching intent must carry the string extra "ImageUri". getExtras() returns
			// null when the intent has no extras, and this line would then throw.
			Bundle extras = getIntent().getExtras();
			Uri imgUri = Uri.parse(extras.getString("ImageUri"));
			try {
				InputStream inputStream = getContentResolver().openInputStream(
						imgUri);
				FileOutputStream fileOutputStream = new FileOutputStream(
						imageFile);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
			} catch (Exception e) {
				Log.e("TAG", "Error while creating temp file", e);
			}
			if (imageFile != null) {
				bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				mainImage.setImageBitmap(bitmap);
			} else {
				imageFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME1);
			}
			new GestureDetector(MasterActivity.this, new GestureListener());
		}
	}

	@SuppressLint("NewApi")
	private void getScreenProperty() {
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		size = new Point();

		// Display.getSize exists from API 13 on, so older devices use the deprecated width and
		// height getters.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			display.getSize(size);
			Dwidth = size.x;
			Dheight = size.y;
		} else {
			Dwidth = display.getWidth();
			Dheight = display.getHeight();
		}
	}


	/**
	 * Clears issaved so that Share needs a fresh save after every new sticker. It then reloads and
	 * shows the interstitial ad.
	 */
	public void addImage(Bitmap bmp){
		issaved=false;
		photo.addSticker(bmp);
		iad.loadAd(adRequest);
		iad.show();
	}
	/**
	 * Chooses the scratch file location: the app's temp folder on external storage when it is
	 * mounted, otherwise the app's private files directory.
	 */
	private void createAppDir() {
		String root = Environment.getExternalStorageDirectory().toString();
		File mediaDir = new File(root + "/"
				+ getString(R.string.app_name) + "/temp");
		mediaDir.mkdirs();

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp1 = new File(root + "/" + getString(R.string.app_name)
					+ "/temp/", TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp1 = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}
	protected void saveImage() {
		// Clears the sticker selection before the layout is captured.
		photo.setmHandlingSticker(null);
		
		TEMP_PHOTO_FILE_NAME1="movie_effect_";
		mlayout.setDrawingCacheEnabled(true);
		int wt = mlayout.getMeasuredWidth();
		int ht = mlayout.getMeasuredHeight();
		// Lays the layout out at its measured size so the drawing cache covers the whole
		// composition.
		mlayout.layout(0, 0, wt, ht);
		mlayout.buildDrawingCache();
		// Copies the cache bitmap, because disabling the drawing cache further down releases it.
		Bitmap bitmapImage = Bitmap.createBitmap(mlayout.getDrawingCache(true));
		try {
			FileOutputStream out = new FileOutputStream(mFileTemp1);
			bitmapImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(MasterActivity.this);
		// The save counter persists in the default preferences under "count". For example, the
		// first save turns 0 into 1, which gives movie_effect_1.JPEG in the app folder. The
		// counter rises even if the save later fails.
		int counter = sharedPreferences.getInt("count", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		counter = counter + 1;
		editor.putInt("count", counter);
		editor.commit();
		String root = Environment.getExternalStorageDirectory().toString();
		File mediaDir = new File(root + "/"
				+ getString(R.string.app_name) + "/"
				+ getString(R.string.app_name));
		mediaDir.mkdirs();
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			imageSaveFile = new File(root + "/"
					+ getString(R.string.app_name) + "/"
					+ TEMP_PHOTO_FILE_NAME1 + counter + ".JPEG");
			try {
				FileOutputStream out = new FileOutputStream(imageSaveFile);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Without mounted storage, the save goes to the private files directory under the bare
			// prefix "movie_effect_", with no counter.
			imageSaveFile = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME1);
		}
		try {
			// A failed copy clears issaved. That flag picks the toast message and blocks Share.
			copyFile(mFileTemp1, imageSaveFile);
		} catch (IOException e) {
			e.printStackTrace();
			issaved = false;
		}
		// Re-applies layout params sized to mainImage and placed above the bottom bar. The top
		// margin is 80/800 and the bottom margin 10/800 of the screen height, which is 128 px and
		// 16 px on a 1280 px screen.
		RelativeLayout.LayoutParams r = new RelativeLayout.LayoutParams(
				mainImage.getWidth(), mainImage.getHeight());
		r.addRule(RelativeLayout.ABOVE, R.id.bottombar);
		int margintop = getResources().getDisplayMetrics().heightPixels * 80 / 800;
		int marginbottom = getResources().getDisplayMetrics().heightPixels * 10 / 800;
		r.setMargins(0, margintop, 0, marginbottom);
		mlayout.setLayoutParams(r);
		mlayout.setDrawingCacheEnabled(false);
		Toast.makeText(MasterActivity.this, issaved ? "Save to : " + imageSaveFile.getAbsolutePath() : "Save failed !", Toast.LENGTH_SHORT).show();
		try {
			// Asks the media scanner to index the saved file and broadcasts a media-mounted
			// intent. Any exception from these calls is ignored.
			MediaScannerConnection.scanFile(getApplicationContext(),new String[]{imageSaveFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
				
				@Override
				public void onScanCompleted(String path, Uri uri) {
					
				}
			});
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
			
		}
		iad.loadAd(adRequest);
		iad.show();
		
	}
	
	/**
	 * Copies the file in 1 KB chunks until read returns 0 or -1. The streams are closed only when
	 * the loop finishes without an exception.
	 */
	public void copyFile(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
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
		case R.id.layoutBtn:
			galleryId = 1;
			findViewById(R.id.layoutBtn).setBackgroundResource(R.drawable.btn_holi_hover);
			
			showTemplateDialog();
			break;
		case R.id.saveBtn:
			// The flag is set before saving; saveImage clears it when the file copy fails.
			issaved=true;
			saveImage();
			resetButton();
			break;
		case R.id.shareBtn:
			if (issaved) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(imageSaveFile));
				startActivity(Intent.createChooser(intent, "Share image using"));
			} else {
				Toast.makeText(this, "Please Save Your Work First !",Toast.LENGTH_LONG).show();
			}
			resetButton();
			break;
		case R.id.backBtn:
			// Back marks the work as saved before leaving the screen.
			issaved=true;
			onBackPressed();
			resetButton();
			break;

		default:
			break;
		}
	}
	/**
	 * Calls Activity's own back handling directly, skipping this class's onBackPressed override.
	 */
	private void exit() {
		super.onBackPressed();
	}

	private void showTemplateDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.coverpages_grid);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int wid = dm.widthPixels;
		int hei = dm.heightPixels;

		// Sizes the grid to 400/480 of the screen width and 600/800 of its height, which is
		// 600x960 on a 720x1280 screen.
		int grid_wid = wid * 400 / 480;
		int grid_hei = hei * 600 / 800;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				grid_wid, grid_hei);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		GridView gridview = dialog
				.findViewById(R.id.coverpagegridView);
		gridview.setLayoutParams(lp);
		gridview.setAdapter(new ImageAdapterGrid(this,Constants.tag_image));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,final int position, long arg3) {
				// The grid position is used directly as an index into Constants.imageSrc.
				frameBitmap = BitmapFactory.decodeResource(getResources(),Constants.imageSrc[position]);
				addImage(frameBitmap);
				dialog.cancel();
				resetButton();	
			}
		});
		dialog.show();
	}

	private void resetButton() {
		findViewById(R.id.layoutBtn).setBackgroundResource(R.drawable.btn_holi);
	}
	
	/**
	 * Reads until end of stream, which read marks with -1. It does not close either stream;
	 * callers must close both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case REQUEST_CODE_GALLERY:

				try {

					// A null intent or an unreadable URI throws here, and the empty catch below
					// ignores it, leaving the main image unchanged.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							mFileTemp1);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					setMainImage(mFileTemp1.getPath());

				} catch (Exception e) {

				}

				break;

			case REQUEST_CODE_TAKE_PICTURE:
				setMainImage(mFileTemp1.getPath());
				break;
			}
		}
	}
	/**
	 * Finds the smallest power-of-two sample size that brings both sides to 1000 px or less. For
	 * example, 3000x2000 goes to 1500x1000 with scale 2, then to 750x500 with scale 4, so the
	 * image decodes at about 750x500. If the bounds cannot be read, the sizes are -1 and the scale
	 * stays 1.
	 */
	private void setMainImage(String picturePath) {

		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, bfo);

		int size = 1000;
		int width_tmp = bfo.outWidth, height_tmp = bfo.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp > size || height_tmp > size) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			} else {
				break;
			}
		}
		BitmapFactory.Options bfo1 = new BitmapFactory.Options();
		bfo1.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(picturePath, bfo1);
		mainImage.setImageBitmap(bitmap);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
	}

	/**
	 * Reports every double tap as handled without doing anything else.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return true;
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	@Override
	public void onStop() {

		super.onStop(); 

	}
	
	@Override
	public void onDestroy() {
		// Removes the scratch JPEG when the activity is destroyed. Files already saved to the
		// numbered path are kept.
		if(mFileTemp1.exists()){
			mFileTemp1.delete();
		}
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
