/*
 * Turns game events into analytics records and sends each one to several backends: Parse objects,
 * the app events logger held by MainActivity.s_instance, Umeng and Firebase. Callers build a map
 * of string fields and hand it to a sink: onEventUpLoad (app event, then Umeng and Firebase),
 * parseUploadNojson (a Parse object of the given class plus an app event) or parseUpload (the
 * shared Event class). Parse objects carry uid from PlaystrapPlugin and, when it is non-empty, sid
 * from GameHelper. Most paths dereference MainActivity.s_instance, so it must be set before they
 * run.
 */
package com.galderex.ageofembattle;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GameEventPlugin
{
    /**
     * Parse class used by parseUpload for every generic event, with the event name kept in the
     * eventId column instead.
     */
    public static final String EVENT_TAG = "Event";
    public static final String TAG = "GameEventPlugin";
    private static String TAG_MY_TEST = "myTestLog";

    public static void onEventBegin(String event)
    {
    }

    public static void onEventEnd(String event)
    {
    }

    /**
     * Wraps a single pair as the field map, e.g. ("Battle", "result", "win") sends event Battle
     * with {result: win}.
     */
    public static void onEvent(String event, String key, String value)
    {
        Log.d(TAG, "onEvent eventId:" + event + ",key:" + key + ",value:" + value);

        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put(key, value);
        onEventUpLoad(event, jsonMap);
    }
    /**
     * Sends the event with an empty map; onEventUpLoad still adds uid, so Umeng and Firebase
     * receive one field.
     */
    public static void onEvent(String event)
    {
        Log.d(TAG, "onEvent eventId:" + event);
        Map<String,String> jsonMap = new HashMap<String,String>();
        onEventUpLoad(event, jsonMap);
    }
    
    /**
     * Order matters: the app event is logged before uid is put into the map, so it carries only
     * the caller's fields, while Umeng and Firebase get uid too. The caller's map is changed in
     * place, so it must be mutable.
     */
    public static void onEventUpLoad(final String event, final Map<String,String> jsonMap)
    {
        logFacebookEvent(event, jsonMap);
        
        
        jsonMap.put("uid",PlaystrapPlugin.getUid());

        MobclickAgent.onEvent(MainActivity.s_instance, event, jsonMap);

        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(MainActivity.s_instance);
        Bundle bundle = new Bundle();
        // Firebase takes a Bundle, so each map entry is copied in as a string parameter.
        for (Map.Entry<String, String> entry : jsonMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
        }
        instance.logEvent(event, bundle);
    }

    /**
     * The level is stored as text in the Parse class PlayerGrade, e.g. 12 becomes "12".
     */
    public static void setUserLevel(int level)
    {
        Log.d(TAG, "setUserLevel level:" + level);
        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put("level",String.valueOf(level));
        parseUploadNojson("PlayerGrade", jsonMap);
    }

    public static void buyLog(String itemId, int count, float price, int roundPayment)
    {
    }

    public static void useLog(String itemId, int count, float cost, int source)
    {
    }

    /**
     * The map keeps the action argument under "task" and the type argument under "action". Only
     * the types "push" and "finish" also start or finish a Umeng level named by action; any other
     * type logs without it.
     */
    public static void taskLog(String action, String type)
    {
        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put("task", action);
        jsonMap.put("action", type);

		UMengPlugin.finishTaskLog(action,type);
        logFacebookEvent("TaskLog", jsonMap);
        
        if("push".equals(type))
        {
            UMGameAgent.startLevel(action);
        }
        else if("finish".equals(type))
        {
            UMGameAgent.finishLevel(action);
        }

    }

    public static void giftPackagePush(String type)
    {
        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put("action", type);
        parseUploadNojson("GiftPackagePush", jsonMap);
    }
    
    /**
     * Builds its Parse object inline rather than through parseUploadNojson, and puts the grade
     * into the app event name, e.g. grade 5 saves CastleGrade with level "5" and logs
     * "CastleGrade5" with no parameters.
     */
    public static void casterGradeLog(int grade)
    {
        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put("level", String.valueOf(grade));
        
        ParseObject gameObject = ParseObject.create("CastleGrade");
        // The sid column is left out when the server sid is the empty string.
        if(!"".equals(GameHelper.getGameServerSid()))
        {
            gameObject.put("sid", GameHelper.getGameServerSid());
        }
        gameObject.put("uid",PlaystrapPlugin.getUid());

        if(jsonMap.size() > 0)
        {
            for (Map.Entry<String, String> entry : jsonMap.entrySet())
            {
                gameObject.put(entry.getKey(), entry.getValue());
            }
        }
        
        gameObject.saveInBackground();
        MainActivity.s_instance.getAppEventsLogger().logEvent("CastleGrade" + grade);

    }

    public static void appLifeLog(String type)
    {
    }

    public static void showConversation()
    {
    }

    public static void onOpenWebView(String url)
    {
        
        int webView = Cocos2dxWebViewHelper.createWebView();
        Cocos2dxWebViewHelper.setScalesPageToFit(webView,false);
        Cocos2dxWebViewHelper.loadUrl(webView,url,false);
    }

    /**
     * The JSON text is flattened by toHashMap and stored as one content map on a Report object;
     * malformed JSON saves an empty map rather than throwing.
     */
    public static void reportChat(String json)
    {
        Map<String,String> jsonMap = toHashMap(json);

        ParseObject gameObject = ParseObject.create("Report");
        gameObject.put("uid",PlaystrapPlugin.getUid());
        gameObject.put("content", jsonMap);
        gameObject.saveInBackground();
    }

    /**
     * Unlike parseUploadNojson, every event here goes to the same Event class: the name is stored
     * in eventId and the fields are nested as a single event map. Both the nested map and the
     * Bundle are skipped when the map is null or empty.
     */
    public static void parseUpload(String name, Map<String,String> jsonMap)
    {
        ParseObject gameObject = ParseObject.create(EVENT_TAG);
        if(!"".equals(GameHelper.getGameServerSid()))
        {
            gameObject.put("sid", GameHelper.getGameServerSid());
        }
        gameObject.put("uid",PlaystrapPlugin.getUid());
        gameObject.put("eventId",name);

        if(jsonMap != null && jsonMap.size() > 0)
        {
            gameObject.put("event",jsonMap);
        }
        gameObject.saveInBackground();

        Bundle bundle = new Bundle();
        if(jsonMap != null && jsonMap.size() > 0)
        {
            for (Map.Entry<String, String> entry : jsonMap.entrySet())
            {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        MainActivity.s_instance.getAppEventsLogger().logEvent(name, bundle);
    }
    
    /**
     * The tag names both the Parse class and the app event, and each field becomes its own column.
     * A null or empty map still saves an object holding uid and possibly sid.
     */
    public static void parseUploadNojson(String tag, Map<String,String> jsonMap)
    {
        ParseObject gameObject = ParseObject.create(tag);
        if(!"".equals(GameHelper.getGameServerSid()))
        {
            gameObject.put("sid", GameHelper.getGameServerSid());
        }
        gameObject.put("uid",PlaystrapPlugin.getUid());

        if(jsonMap != null && jsonMap.size() > 0)
        {
            for (Map.Entry<String, String> entry : jsonMap.entrySet())
            {
                gameObject.put(entry.getKey(), entry.getValue());
            }
        }
        
        gameObject.saveInBackground();

        Bundle bundle = new Bundle();
        if(jsonMap != null && jsonMap.size() > 0)
        {
            for (Map.Entry<String, String> entry : jsonMap.entrySet())
            {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        MainActivity.s_instance.getAppEventsLogger().logEvent(tag, bundle);
    }

    /**
     * A null or empty map still logs the event, with an empty Bundle.
     */
    public static void logFacebookEvent(String name, Map<String,String> jsonMap)
    {
        Bundle bundle = new Bundle();
        if(jsonMap != null && jsonMap.size() > 0)
        {
            for (Map.Entry<String, String> entry : jsonMap.entrySet())
            {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        MainActivity.s_instance.getAppEventsLogger().logEvent(name, bundle);

    }
    
    public static void finishSubStep(int step, int subStep)
    {
        Map<String, String> jsonMap = new HashMap<String,String>();
        jsonMap.put("step", String.valueOf(step));
        jsonMap.put("substep", String.valueOf(subStep));
        logFacebookEvent("GuideLog",jsonMap);

        // Every call for step 10 also logs the parameterless completion event, once per sub-step
        // reported for that step.
        if(step == 10)
        {
            MainActivity.s_instance.getAppEventsLogger().logEvent("FinishGuilde");
        }
    }

    /**
     * Both arguments are already Strings; String.valueOf turns a null into the text "null" instead
     * of a missing value.
     */
    public static void payInitRecord(String productId, String money)
    {
        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put("money", String.valueOf(money));
        jsonMap.put("productId", String.valueOf(productId));
        jsonMap.put("action", "init");
        parseUploadNojson("PayLog", jsonMap);
    }
    
    /**
     * Both union shop logs share the UnionLog class and differ only in action; olderhonor is
     * stored under oldHonor.
     */
    public static void buyUnionShop(String code, int honorPrice, int num, int afterHonor, int olderhonor)
    {
        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put("action", "buyUnionShop");
        jsonMap.put("code", code);
        jsonMap.put("honorPrice", String.valueOf(honorPrice));
        jsonMap.put("num", String.valueOf(num));
        jsonMap.put("afterHonor", String.valueOf(afterHonor));
        jsonMap.put("oldHonor", String.valueOf(olderhonor));
        parseUploadNojson("UnionLog", jsonMap);
    }

    public static void buyUnionShopGoods(String code, int scorePrice, int num, int afterScore, int olderScore)
    {
        Map<String,String> jsonMap = new HashMap<String,String>();
        jsonMap.put("action", "buyGoods");
        jsonMap.put("code", code);
        jsonMap.put("scorePrice", String.valueOf(scorePrice));
        jsonMap.put("num", String.valueOf(num));
        jsonMap.put("afterScore", String.valueOf(afterScore));
        jsonMap.put("oldScore", String.valueOf(olderScore));
        parseUploadNojson("UnionLog", jsonMap);
    }

    /**
     * The event name is the fixed prefix plus str, e.g. "3" gives AD_DISPLAY_COMPLETEDstage3. Any
     * exception thrown by Firebase is swallowed, so the caller never sees a failure.
     */
    public static void adVideoStageLog(String str)
    {
        try
        {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(MainActivity.s_instance);
            instance.logEvent("AD_DISPLAY_COMPLETEDstage" + str,new Bundle());
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Each top-level value becomes text through String.valueOf, so nested objects keep their JSON
     * text, e.g. {"a":1,"b":{"c":2}} gives a="1" and b="{\"c\":2}". Invalid JSON prints a stack
     * trace and any other Throwable is ignored; either way the map is returned as filled so far.
     */
    public static HashMap<String,String> toHashMap(String strJson)
    {
        HashMap<String,String> data = new HashMap<>();
        try
        {
            JSONObject json = new JSONObject(strJson);
            Iterator it = json.keys();
            while(it.hasNext())
            {
                String key = String.valueOf(it.next());
                String value = String.valueOf(json.get(key));
                data.put(key, value);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Throwable e)
        {
        }
        return data;
    }
}
