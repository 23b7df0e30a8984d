// Stand-in for React Native's bridge: the base of a native module that needs the React context.
package com.facebook.react.bridge;

/**
 * Unlike React Native's, has no getCurrentActivity method.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }
}
