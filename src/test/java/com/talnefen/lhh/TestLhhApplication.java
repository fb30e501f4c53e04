/*
 * Switches SoLoader into test mode before calling the parent's onCreate, so that setting is in
 * place before any of the application's own startup runs.
 */
package com.talnefen.lhh;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric's stand-in for the manifest's application: Robolectric has no native library
 * folder, so SoLoader is put in test mode before the real application starts.
 */
public class TestLhhApplication extends LhhApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
