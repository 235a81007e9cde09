package com.velsavan.rocket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.platform.AndroidPlatform;
import app.platform.GameApplication;

/**
 * Android activity that hosts the libGDX game view and forwards activity callbacks to the
 * AndroidPlatform created in onCreate.
 */
public class AndroidLauncher extends AndroidApplication {
    public AndroidPlatform platform;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform gets the result after the superclass has handled it; platform is set in
        // onCreate, so this assumes onCreate ran first.
        platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        platform.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Immersive mode, which also hides the status bar, is switched on before the view is
        // created; it takes effect only if set before initializeForView.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useImmersiveMode = true;
        platform = new AndroidPlatform(this);
        final GameApplication gameApp = new GameApplication(platform);
        final View gameView = initializeForView(gameApp, config);
        // The view returned by the backend is handed to the platform so it can place it in its own
        // layout.
        platform.setupView(gameView);
    }

    @Override
    public void onResume() {
        super.onResume();
        platform.onResume();
    }

    @Override
    public void onPause() {
        platform.onPause();
        super.onPause();
    }
}
