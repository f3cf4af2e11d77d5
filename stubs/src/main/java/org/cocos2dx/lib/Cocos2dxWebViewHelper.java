// Stand-in for the Cocos2d-x web view helper (not served): real WebViews added over the
// engine's activity, kept by id.
package org.cocos2dx.lib;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class Cocos2dxWebViewHelper {
    private static final String TAG = "Cocos2dxWebViewHelper";
    private static final SparseArray<WebView> views = new SparseArray<>();
    private static int nextId = 0;

    public static int createWebView() {
        Activity activity = Cocos2dxHelper.getActivity();
        // The view is built and added on the calling thread at full size, whereas Cocos2d-x posts
        // this work to the UI thread and sizes the view through later rect calls.
        WebView view = new WebView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int id = nextId++;
        views.put(id, view);
        Log.i(TAG, "createWebView " + id);
        return id;
    }

    public static void setScalesPageToFit(int id, boolean fit) {
        Log.i(TAG, "setScalesPageToFit " + id + " " + fit);
        WebView view = views.get(id);
        if (view != null) {
            WebSettings settings = view.getSettings();
            settings.setLoadWithOverviewMode(fit);
            settings.setUseWideViewPort(fit);
        }
    }

    public static void loadUrl(int id, String url, boolean cleanCachedData) {
        Log.i(TAG, "loadUrl " + id + " " + url + " " + cleanCachedData);
        WebView view = views.get(id);
        if (view != null) {
            if (cleanCachedData) {
                view.clearCache(true);
            }
            view.loadUrl(url);
        }
    }
}
