/*
 * Robolectric tests of the image picker module, driven through MainActivity: each test opens the
 * picker, feeds the started intent a result and checks what the callback got. The callback stores
 * its arguments in answer, so answer[0] is a flag that is true only on a cancelled pick and
 * answer[1] is the result map. pick writes a real PNG behind a media document URI so the module
 * has a file to resize, and decode checks that the returned base64 is a JPEG before turning it
 * back into a bitmap.
 */
package com.ObviZa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    private MainActivity activity;
    /**
     * Arguments of the latest callback; stays null until the module calls back.
     */
    private Object[] answer;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent showImagePicker() {
        activity.mImagePickerModule.showImagePicker(Arguments.createMap(), args -> answer = args);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UIImagePickerModule.PICK_IMAGE, started.requestCode);
        // The GET_CONTENT request sits inside the started intent as EXTRA_INTENT; the outer
        // intent, the one actually started, is what the helper returns for receiveResult.
        Intent content = started.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        return started.intent;
    }

    private HashMap<String, Object> pick(int width, int height) throws Exception {
        // Robolectric's media store gives the new image's file path.
        Uri image = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        File source;
        try (Cursor row = activity.getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            source = new File(row.getString(0));
        }
        // The media store row only names a path, and its folders may not exist yet, so they are
        // made before the PNG is written.
        source.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Uses the id of the row just inserted, in the form image:<id>, for example image:5 for id
        // 5, so the result points back at the file written above.
        Intent data = new Intent().setData(DocumentsContract.buildDocumentUri(
                "com.android.providers.media.documents", "image:" + ContentUris.parseId(image)));
        shadowOf(activity).receiveResult(showImagePicker(), Activity.RESULT_OK, data);
        assertEquals(false, answer[0]);
        return ((ReadableMap) answer[1]).toHashMap();
    }

    private static Bitmap decode(HashMap<String, Object> result) {
        byte[] jpeg = Base64.decode((String) result.get("data"), Base64.DEFAULT);
        // Every result must start with the JPEG start-of-image marker FF D8, even though the
        // source here is a PNG.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    @Test
    public void pickedImageComesBackResizedAsFileUriAndBase64Jpeg() throws Exception {
        // A 1000 by 500 source is expected back at twice its size, 2000 by 1000, and also saved as
        // photosphere_resize.jpg in the app's files folder, whose file URI is returned.
        HashMap<String, Object> result = pick(1000, 500);

        File saved = new File(activity.getFilesDir(), "photosphere_resize.jpg");
        assertEquals(Uri.fromFile(saved).toString(), result.get("uri"));
        assertTrue(saved.exists());
        Bitmap image = decode(result);
        assertEquals(2000, image.getWidth());
        assertEquals(1000, image.getHeight());
    }

    @Test
    public void imageHigherThan1000IsScaledByThousandOverHeight() throws Exception {
        // A 4000 by 2000 source is expected back at a quarter of its size, 1000 by 500.
        Bitmap image = decode(pick(4000, 2000));
        assertEquals(1000, image.getWidth());
        assertEquals(500, image.getHeight());
    }

    @Test
    public void pickWithNoFilePathStillAnswers() {
        // As on a device, decoding a missing file gives null. Not a media document, and a media
        // document with no row.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        for (Uri picked : new Uri[]{Uri.parse("content://com.example.cloud/photo/1"),
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:42")}) {
            // Cleared so each URI's checks see only the callback from its own pick.
            answer = null;
            shadowOf(activity).receiveResult(showImagePicker(), Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(false, answer[0]);
            assertNull(((ReadableMap) answer[1]).toHashMap().get("uri"));
        }
    }

    @Test
    public void cancelledPickGivesTrueAndEmptyMap() {
        // A cancelled result carries no data; true and an empty map tell the caller nothing was
        // picked.
        shadowOf(activity).receiveResult(showImagePicker(), Activity.RESULT_CANCELED, null);
        assertEquals(true, answer[0]);
        assertEquals(Collections.emptyMap(), ((ReadableMap) answer[1]).toHashMap());
    }

    @Test
    public void messengerResultDoesNotReachThePicker() {
        // With the picker left waiting, a RESULT_OK delivered after a Messenger send must not call
        // the picker's callback, so answer stays null.
        showImagePicker();
        activity.mMessengerModule.send("gif", "R0lGODlh", "{}");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNull(answer);
    }
}
