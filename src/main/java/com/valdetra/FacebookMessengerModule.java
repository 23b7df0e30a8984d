/*
 * Shares media to Facebook Messenger from JavaScript. send decodes a base64 payload into a file,
 * picks a MIME type from its type argument, and hands the file URI and metadata to
 * MessengerUtils.shareToMessenger on the host activity. backToMessenger finishes that activity.
 * handleActivityResult passes activity results to the CallbackManager created in the constructor.
 * The share and finish calls both cast the constructor's activity context to Activity.
 */
package com.valdetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FacebookMessengerModule extends ReactContextBaseJavaModule {
    private static final int PROTOCOL_VERSION = 20150314;
    private static final String YOUR_APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static final String EXTRA_PROTOCOL_VERSION = "com.facebook.orca.extra.PROTOCOL_VERSION";
    private static final String EXTRA_APP_ID = "com.facebook.orca.extra.APPLICATION_ID";
    private static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";
    private static final int SHARE_TO_MESSENGER_REQUEST_CODE = 2;
    private Callback mTokenCallback;
    ReactApplicationContext reactContext;

    private CallbackManager mCallbackManager;
    private Context mActivityContext;

    public FacebookMessengerModule(ReactApplicationContext reactContext, Context activityContext) {
        super(reactContext);
        mActivityContext = activityContext;

        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public String getName() { return "RNFBMessenger"; }

    /**
     * Every media type is written to the same photosphere_thumb.gif file. Each call therefore
     * overwrites the previous one, and only the MIME type reflects the type argument.
     */
    @ReactMethod
    public void send(String type, String uri, String metadata) {
        ReactContext reactContext = getReactApplicationContext();

        // Only a GIF data-URI prefix is removed. Any other prefix is left in place and passed to
        // the base64 decoder.
        uri = uri.replace("data:image/gif;base64,", "");
        String gifUrl = "";
        // Uses the app external files directory when external storage is mounted, otherwise the
        // internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            gifUrl = reactContext.getExternalFilesDir(null).getAbsolutePath();
        else
            gifUrl = reactContext.getFilesDir().getAbsolutePath();

        File saveFile = new File(gifUrl + "/photosphere_thumb.gif");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFile);
            if (uri != null) {
                byte[] b;
                b = Base64.decode(uri, Base64.DEFAULT);
                fos.write(b);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            Log.d("############", "problem with fos");
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        Uri mediaUri = Uri.fromFile(saveFile);
        String mimeType;
        switch (type) {
            case "image":
                mimeType = "image/jpeg";
                break;
            case "gif":
                mimeType = "image/gif";
                break;
            case "video":
                mimeType = "video/mp4";
                break;
            case "audio":
                mimeType = "audio/mpeg";
                break;
            default:
                mimeType = "image/*";
        }

        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(mediaUri, mimeType)
                        .setMetaData(metadata)
                        .build();

        // Any later activity result for this share carries request code 2.
        MessengerUtils.shareToMessenger(
                (Activity)mActivityContext,
                SHARE_TO_MESSENGER_REQUEST_CODE,
                shareToMessengerParams);
    }

    @ReactMethod
    public void backToMessenger() {
        ((Activity) mActivityContext).finish();
    }


    /**
     * Results for any request code go to the CallbackManager, and its return value tells the
     * caller whether it handled them.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
