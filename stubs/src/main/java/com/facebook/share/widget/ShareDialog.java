// Stand-in for the Facebook SDK's share dialog (a social service, not served): a dialog that
// can't be had here, so it logs what it would show and never answers.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private static final String TAG = "ShareDialog";

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
        Log.i(TAG, "registerCallback");
    }

    public void show(ShareLinkContent content) {
        Log.i(TAG, "show " + content.getContentUrl());
    }
}
