// Stand-in for the Cocos2d-x engine activity (not served): there is no GL thread, so GL work
// runs on the UI thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    public void runOnGLThread(Runnable r) {
        Log.i(TAG, "runOnGLThread");
        runOnUiThread(r);
    }
}
