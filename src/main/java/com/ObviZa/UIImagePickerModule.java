/*
 * Lets JavaScript pick an image from the device gallery and returns a resized copy as a file URI
 * and as base64 JPEG text. showImagePicker stores the JavaScript callback and launches a chooser.
 * handleActivityResult, called with the activity result, resolves the returned content URI to a
 * filesystem path, scales the image to a 2:1 bitmap, writes it to a fixed file, and reads that
 * file back for encoding. The stored callback is the only state linking the two calls, so
 * showImagePicker must run before a result is handled.
 */
package com.ObviZa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Base64;

import com.facebook.CallbackManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class UIImagePickerModule extends ReactContextBaseJavaModule {

    public static final int PICK_IMAGE=1;
    /**
     * Callback from the most recent showImagePicker call. Each new call replaces it, and
     * handleActivityResult invokes whichever one is stored.
     */
    private Callback mTokenCallback;

    private final String CALLBACK_TYPE_SUCCESS = "success";
    private final String CALLBACK_TYPE_ERROR = "error";
    private final String CALLBACK_TYPE_CANCEL = "cancel";

    private CallbackManager mCallbackManager;
    /**
     * Used to start activities and as the Context for storage and content queries.
     */
    private Context mActivityContext;


    public UIImagePickerModule(ReactApplicationContext reactContext, Context activityContext) {
        super(reactContext);

        mActivityContext = activityContext;

        mCallbackManager = CallbackManager.Factory.create();
    }

    @Override
    public String getName() { return "ObviZa"; }

    @ReactMethod
    public void showImagePicker(ReadableMap options, Callback successCallback) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");

        // Throws ClassCastException if the context passed to the constructor is not an Activity.
        final Activity activity = (Activity) mActivityContext;

        mTokenCallback = successCallback;

        // The chooser result returns to the activity with request code PICK_IMAGE, which is 1.
        activity.startActivityForResult(Intent.createChooser(intent,"Select Picture"), PICK_IMAGE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

        WritableMap output = Arguments.createMap();

        if (data != null) {
            Uri selectedImageUri = data.getData();
            String imagePath = getRealPathFromURI(selectedImageUri);

            output = Arguments.createMap();

            String baseFolder = "";
            // Uses the app-specific external files directory when external storage is mounted,
            // otherwise the internal files directory. The same file name is overwritten on every
            // pick.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                baseFolder = mActivityContext.getExternalFilesDir(null).getAbsolutePath();
            else
                baseFolder = mActivityContext.getFilesDir().getAbsolutePath();
            File file  = new File(baseFolder + "/photosphere_resize.jpg");

            try {
                // A failed decode leaves bm null, so getWidth throws and the catch below records
                // the error.
                Bitmap bm = BitmapFactory.decodeFile(imagePath);
                int width = bm.getWidth();
                int height = bm.getHeight();
                // Output is always 2:1. For example, a 4000x2000 source gives scale 0.5 and a
                // 1000x500 result, while any height of 1000 or less gives 2000x1000.
                float scale = 1.0F;
                if (height > 1000) {
                    scale = 1000.0F / height;
                }
                // The source aspect ratio is not kept. A 3000x3000 square gives scale 1000/3000
                // and is stretched to 666x333, since each product is truncated by the int cast.
                Bitmap decodedByte = Bitmap.createScaledBitmap(bm, (int) (2000.0F * scale), (int) (1000.0F * scale), false);

                FileOutputStream out = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting. The stream is flushed and closed before
                // the file is read back below.
                decodedByte.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                // Both bitmaps are recycled once the file is written, and neither is used again.
                bm.recycle();
                decodedByte.recycle();


                String transformedUri = transformForWebView(Uri.fromFile(file).toString());
                output.putString("uri", transformedUri);

                String data_base64 = getDataUri(transformedUri.replace("file://", ""));
                output.putString("data", data_base64);

            } catch (Exception e) {
                // The error key is added beside any uri or data entries that were already put
                // before the exception.
                output.putString(CALLBACK_TYPE_ERROR, e.toString());
            }

        }

        // The first argument is true when no intent data came back. The map holds "error" whenever
        // resizing or encoding throws.
        mTokenCallback.invoke(data == null, output);

        // Runs after the JavaScript callback, so the return value only reports whether the
        // Facebook CallbackManager handled this request code.
        return mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the MediaStore DATA column for the image, or null when there is no cursor, no row or
     * no value.
     */
    public String getRealPathFromURI(Uri contentURI) {
        String result;

        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            // KITKAT is API 19, so this branch runs on API 20 and above. It expects a document ID
            // with a type prefix: for example, image:42 gives id 42. An ID without a colon throws,
            // and the catch below leaves cursor null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                // Will return "image:x*"
                String wholeID = DocumentsContract.getDocumentId(contentURI);
                // Split at colon, use second item in the array
                String id = wholeID.split(":")[1];
                // where id is equal to
                String sel = MediaStore.Images.Media._ID + "=?";
                cursor = mActivityContext.getContentResolver()
                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection, sel, new String[]{id}, null);
            } else {
                // On API 19 and below, the picked URI itself is queried for the DATA column.
                cursor = mActivityContext.getContentResolver().query(contentURI, projection, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null cursor raises NullPointerException, and an empty one makes getString throw
        // CursorIndexOutOfBoundsException. A null column value makes toString throw. Each of these
        // becomes a null result.
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index).toString();
        } catch (NullPointerException | CursorIndexOutOfBoundsException e) {
            result = null;
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return result;
    }

    /**
     * Replaces each %25 with %, once normally and twice on 4.4.2. One pass turns %2520 into %20,
     * and two passes turn %252520 into %20.
     */
    private String transformForWebView(String uri) {
        for(int i = 0; i < timesDecodingWebView() ; i++)
            uri = uri.replace(Uri.encode("%"), "%");
        return uri;
    }

    private int timesDecodingWebView() {
        return Build.VERSION.RELEASE.equals("4.4.2") ? 2 : 1;
    }

    /**
     * Returns bare base64 of a JPEG re-encoded at quality 100, with no data: prefix. If the path
     * does not decode, decodedByte is null and compress throws to the caller, which records an
     * error.
     */
    private String getDataUri(String path) {
        Bitmap decodedByte = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        decodedByte.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        String data_base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        // Base64.DEFAULT breaks lines every 76 characters, so removing the newlines yields one
        // continuous string.
        data_base64 = data_base64.replaceAll("(\\n)","");
        return data_base64;
    }
}
