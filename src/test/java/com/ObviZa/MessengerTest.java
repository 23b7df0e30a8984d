/*
 * Robolectric tests of the Messenger share module, driven through MainActivity: send must save the
 * media to a file and start a share in Messenger for a result, and backToMessenger must finish the
 * activity. Every send is expected to use request code 2 and to start exactly one activity for a
 * result, so repeated sends in one test each check their own intent.
 */
package com.ObviZa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MessengerTest {

    private MainActivity activity;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent send(String type) {
        // The data URI and metadata stay the same in every test; only the type argument decides
        // the share's mime type.
        activity.mMessengerModule.send(type, "data:image/gif;base64,R0lGODlhAQABAAAAACw=", "{\"id\":7}");
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        return started.intent;
    }

    @Test
    public void sendWritesTheFileAndSharesItToMessenger() throws Exception {
        Intent share = send("gif");

        File file = new File(activity.getFilesDir(), "photosphere_thumb.gif");
        // The expected bytes are built with ISO-8859-1 so each escaped char becomes exactly one
        // byte of the file.
        assertArrayEquals("GIF89a\1\0\1\0\0\0\0,".getBytes("ISO-8859-1"), Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.facebook.orca", share.getPackage());
        assertEquals("image/gif", share.getType());
        // The stream is a file URI to the saved copy, not the data URI that was sent in.
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        assertEquals("{\"id\":7}", share.getStringExtra("com.facebook.orca.extra.METADATA"));
    }

    @Test
    public void typeGivesTheMimeType() {
        assertEquals("image/jpeg", send("image").getType());
        assertEquals("video/mp4", send("video").getType());
        assertEquals("audio/mpeg", send("audio").getType());
        assertEquals("image/*", send("sticker").getType());
    }

    @Test
    public void backToMessengerFinishesTheActivity() {
        activity.mMessengerModule.backToMessenger();
        assertTrue(activity.isFinishing());
    }
}
