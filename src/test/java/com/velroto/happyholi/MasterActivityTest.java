/*
 * Drives MasterActivity under Robolectric with native graphics, so bitmaps hold real pixels that
 * can be compared. Before each test the editor opens on a 300x200 grey PNG given by URI, with
 * external storage reported as mounted. The tests cover loading, the sticker grid, dragging on the
 * StickerView, numbered JPEG saves, the share rule, temp-file removal and the scaling of picked
 * pictures. Helpers write pictures, locate saved files, decode sticker resources, send touches and
 * render views.
 */
package com.velroto.happyholi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.velroto.happyholi.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterActivityTest {

	/**
	 * A flat colour, so a pixel that differs in a saved image comes from something drawn over the
	 * picture.
	 */
	private static final int PICTURE_COLOR = Color.rgb(128, 128, 128);

	private ActivityController<MasterActivity> controller;
	private MasterActivity activity;

	/** A grey PNG of the given size, written where the test can hand out its URI. */
	static File writePicture(String name, int width, int height) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PICTURE_COLOR);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality value, so the grey is written exactly.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Before
	public void openEditor() throws IOException {
		// Set before the activity starts, since saved files are looked up under the external
		// storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MasterActivity.class)
				.putExtra("ImageUri", Uri.fromFile(writePicture("picture.png", 300, 200)).toString());
		// setup() runs create, start, resume and visible, so views are laid out and have sizes
		// before a test reads them.
		controller = Robolectric.buildActivity(MasterActivity.class, intent).setup();
		activity = controller.get();
	}

	private Bitmap shownPicture() {
		ImageView mainImage = activity.findViewById(R.id.mainImage);
		return ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
	}

	private File savedFile(int n) {
		// The nth save of a test is expected at <external storage>/<app name>/movie_effect_n.JPEG,
		// counting from 1.
		return new File(Environment.getExternalStorageDirectory(),
				activity.getString(R.string.app_name) + "/movie_effect_" + n + ".JPEG");
	}

	private Bitmap sticker(int position) {
		return BitmapFactory.decodeResource(activity.getResources(), Constants.imageSrc[position]);
	}

	private static void assertColorNear(int expected, int actual) {
		// Each channel may differ by at most 11, which absorbs JPEG rounding; alpha is not
		// compared. The failure message is the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 12
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12);
	}

	@Test
	public void opensWithThePictureOfItsIntent() {
		assertEquals(300, shownPicture().getWidth());
		assertEquals(200, shownPicture().getHeight());
	}

	@Test
	public void pickingAGridItemAddsThatSticker() {
		activity.findViewById(R.id.layoutBtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView grid = dialog.findViewById(R.id.coverpagegridView);
		assertEquals(27, grid.getAdapter().getCount());

		// Clicks position 5 with id 5 and no view; the listener is expected to close the dialog
		// and add the sticker decoded from Constants.imageSrc[5].
		grid.performItemClick(null, 5, 5);
		assertFalse(dialog.isShowing());
		activity.findViewById(R.id.saveBtn).performClick();
		Bitmap saved = BitmapFactory.decodeFile(savedFile(1).getPath());
		// Pixel (50, 50) is taken as the sticker's centre, and the saved image's centre as the
		// spot where a newly added sticker lands.
		assertColorNear(sticker(5).getPixel(50, 50), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// dispatchTouchEvent sends the event down the view's normal path to onTouchEvent, with x
		// and y in the view's own coordinates.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static Bitmap drawn(View view) {
		// A new bitmap starts fully transparent, so pixels the view leaves undrawn read as
		// Color.TRANSPARENT.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void aTouchedStickerIsDraggedAndATouchElsewhereHandlesNone() {
		StickerView photo = activity.findViewById(R.id.frameImage);
		Bitmap bitmap = sticker(0);
		activity.addImage(bitmap);
		float cx = photo.getWidth() / 2f, cy = photo.getHeight() / 2f;
		touch(photo, MotionEvent.ACTION_DOWN, cx, cy);
		// The down at the centre selects the sticker, the move shifts its rectangle by (-80, -60),
		// and the up changes nothing.
		touch(photo, MotionEvent.ACTION_MOVE, cx - 80, cy - 60);
		touch(photo, MotionEvent.ACTION_UP, cx - 80, cy - 60);

		// For a 100-pixel wide sticker centred at cx, the left edge moves from cx - 50 to cx -
		// 130, where the white frame is drawn.
		int left = (int) (cx - 80 - 50);
		Bitmap view = drawn(photo);
		assertEquals(bitmap.getPixel(50, 50), view.getPixel((int) cx - 80, (int) cy - 60));
		// This point lay inside the sticker before the drag and is empty after it.
		assertEquals(Color.TRANSPARENT, view.getPixel((int) cx + 40, (int) cy + 40));
		assertEquals(Color.WHITE, view.getPixel(left, (int) cy - 60));

		// A down near the bottom-right corner hits no sticker, so none is handled and the frame
		// goes; the move that follows drags nothing.
		touch(photo, MotionEvent.ACTION_DOWN, photo.getWidth() - 2, photo.getHeight() - 2);
		touch(photo, MotionEvent.ACTION_MOVE, 2, 2);
		view = drawn(photo);
		// The left edge now shows the sticker's own column 0 instead of the frame, so the frame is
		// gone and the sticker stayed where it was.
		assertEquals(bitmap.getPixel(0, 50), view.getPixel(left, (int) cy - 60));
		assertEquals(bitmap.getPixel(50, 50), view.getPixel((int) cx - 80, (int) cy - 60));
	}

	@Test
	public void saveWritesNumberedJpegsOfThePictureArea() {
		View mlayout = activity.findViewById(R.id.mlayout);
		for (int n = 1; n <= 2; n++) {
			activity.findViewById(R.id.saveBtn).performClick();
			// Each save reports its path in a toast and takes the next number: movie_effect_1,
			// then movie_effect_2.
			assertEquals("Save to : " + savedFile(n).getAbsolutePath(), ShadowToast.getTextOfLatestToast());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the header, so the MIME type and width are checked without decoding
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(savedFile(n).getPath(), options);
			assertEquals("image/jpeg", options.outMimeType);
			// The saved width must match this layout, so it is this view that gets saved, not the
			// whole screen.
			assertEquals(mlayout.getWidth(), options.outWidth);
		}
	}

	@Test
	public void shareNeedsAFreshSave() throws IOException {
		View share = activity.findViewById(R.id.shareBtn);
		share.performClick();
		// Before any save, sharing only shows a toast and starts nothing.
		assertEquals("Please Save Your Work First !", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.saveBtn).performClick();
		share.performClick();
		// The started intent is a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream must open through the content resolver and decode as an image.
		assertNotNull(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)));

		// Adding a sticker after the save makes the saved file stale, so sharing must be refused
		// again.
		activity.addImage(sticker(1));
		// Cleared so that only a toast from the next share can be read.
		ShadowToast.reset();
		share.performClick();
		assertEquals("Please Save Your Work First !", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backClosesAndDestroyDeletesTheTempFile() {
		activity.findViewById(R.id.saveBtn).performClick();
		assertTrue(activity.mFileTemp1.exists());
		activity.findViewById(R.id.backBtn).performClick();
		assertTrue(activity.isFinishing());
		// Finishing alone does not destroy the activity under Robolectric, so the lifecycle is
		// driven on to destroy, where the file must be removed.
		controller.pause().stop().destroy();
		assertFalse(activity.mFileTemp1.exists());
	}

	@Test
	public void aGalleryOrCameraResultReplacesThePictureScaledDown() throws IOException {
		Uri large = Uri.fromFile(writePicture("large.png", 2400, 1600));
		activity.onActivityResult(MasterActivity.REQUEST_CODE_GALLERY, Activity.RESULT_OK, new Intent().setData(large));
		// The 2400x1600 picture comes back at a quarter per side, while the 900x500 camera picture
		// below keeps its full size.
		assertEquals(600, shownPicture().getWidth());
		assertEquals(400, shownPicture().getHeight());

		File camera = writePicture("camera.png", 900, 500);
		// The camera result carries no data, so the picture is placed at mFileTemp1, where the
		// activity reads the camera shot from.
		assertTrue(camera.renameTo(activity.mFileTemp1));
		activity.onActivityResult(MasterActivity.REQUEST_CODE_TAKE_PICTURE, Activity.RESULT_OK, null);
		assertEquals(900, shownPicture().getWidth());
		assertEquals(500, shownPicture().getHeight());
	}
}
