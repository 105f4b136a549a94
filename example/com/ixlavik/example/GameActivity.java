package com.ixlavik.example;

import android.app.Activity;
import android.os.Bundle;

import com.ixlavik.single.pack.Whale;

/**
 * The start example's game Activity: initialises the SDK and forwards its lifecycle, printing what comes back.
 */
public class GameActivity extends Activity {
    public String initResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Whale.onCreate(this);
        Whale.setInitListener(new Whale.WhaleCallBack() {
            @Override
            public void onSucceeded(String result) {
                initResult = "succeeded: " + result;
                System.out.println("[game] Whale.initialize -> " + initResult);
            }

            @Override
            public void onFailed(int code, String error) {
                initResult = "failed " + code + ": " + error;
                System.out.println("[game] Whale.initialize -> " + initResult);
            }
        });
        System.out.println("[game] Whale.initialize(activity)");
        Whale.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Whale.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Whale.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Whale.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Whale.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
