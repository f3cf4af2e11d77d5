// Stand-in for the Facebook SDK's game request dialog (a social service, not served): a dialog
// that can't be had here, so it logs what it would show and never answers.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    private static final String TAG = "GameRequestDialog";

    public GameRequestDialog(Activity activity) {
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
        Log.i(TAG, "registerCallback");
    }

    public void show(GameRequestContent c) {
        Log.i(TAG, "show " + c.getTitle() + " " + c.getMessage() + " " + c.getObjectId() + " "
                + c.getActionType());
    }

    public static final class Result {
        private final String requestId;

        public Result(String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }
    }
}
