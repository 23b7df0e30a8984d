/*
 * Builds the image picker and Messenger modules when the activity is created and routes activity
 * results back to them. Each createNativeModules call makes two new modules and overwrites both
 * fields, so later results reach the modules from the latest call.
 */
package com.ObviZa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.valdetra.FacebookMessengerModule;

import java.util.Arrays;
import java.util.List;

/**
 * The app's activity: hands both native modules to React Native and routes activity results to them.
 */
public class MainActivity extends Activity implements ReactPackage {

    UIImagePickerModule mImagePickerModule;
    FacebookMessengerModule mMessengerModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned list is not kept; the call is made to fill the fields, which
        // onActivityResult reads before any result can come in.
        createNativeModules(new ReactApplicationContext(this));
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        mImagePickerModule = new UIImagePickerModule(reactContext, this);
        mMessengerModule = new FacebookMessengerModule(reactContext, this);
        return Arrays.asList(mImagePickerModule, mMessengerModule);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A PICK_IMAGE result reaches the picker and then the Messenger module as well; every
        // other request code goes to the Messenger module alone.
        if (requestCode == UIImagePickerModule.PICK_IMAGE)
            mImagePickerModule.handleActivityResult(requestCode, resultCode, data);
        mMessengerModule.handleActivityResult(requestCode, resultCode, data);
    }
}
