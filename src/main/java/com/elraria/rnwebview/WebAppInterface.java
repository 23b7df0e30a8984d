package com.elraria.rnwebview;

import android.view.View;

import com.facebook.react.bridge.ReactContext;

/**
 * Holds the React context and the view given at construction.
 */
public class WebAppInterface {
    ReactContext mContext;
    View mView;

    // Instantiate the interface and set the context
    WebAppInterface(ReactContext c, View view) {
        mContext = c;
        mView = view;
    }
}
