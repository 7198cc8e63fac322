package com.velroto.happyholi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Test
	public void startAsksForPictureAndOpensEditorWithIt() throws Exception {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(launcher);
		ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		assertEquals(MasterActivity.REQUEST_CODE_GALLERY, request.requestCode);

		// A 40x30 PNG written by MasterActivityTest.writePicture; the launcher only forwards its
		// URI, so the size plays no part here.
		Uri picture = Uri.fromFile(MasterActivityTest.writePicture("start.png", 40, 30));
		// The shadow looks up the request code from the intent that was started, so the request
		// intent is passed back here.
		shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
		Intent editor = shadow.getNextStartedActivity();
		assertEquals(MasterActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals(picture.toString(), editor.getStringExtra("ImageUri"));
		assertTrue(launcher.isFinishing());
	}
}
