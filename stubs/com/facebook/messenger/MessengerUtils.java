// Stand-in for the Messenger SDK, which Maven Central does not serve: starts a share in the
// Messenger app for a result. The Messenger app itself is a host program and is not rebuilt.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {
    public static final String PACKAGE_NAME = "com.facebook.orca";
    public static final String EXTRA_METADATA = "com.facebook.orca.extra.METADATA";

    /**
     * Unlike the SDK, never checks first that Messenger is installed.
     */
    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.putExtra(EXTRA_METADATA, params.metaData);
        activity.startActivityForResult(intent, requestCode);
    }
}
