/*
 * Static bridge that sends game analytics calls to several trackers: each method logs to Logcat,
 * then forwards the same event to some mix of UMGameAgent, GameEventPlugin, Parse, Firebase
 * Analytics and the Facebook AppEventsLogger. The payment calls build one string map with money,
 * coin, a source name from GetPaySource and an action of open, send or finish, and upload it as
 * PayLog. Bonus events turn their numeric source into a name through GetTrigger. The Firebase and
 * Facebook calls read the shared MainActivity.s_instance, so that activity must be set before any
 * of them run.
 */
package com.galderex.ageofembattle;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseAnalytics;
import com.umeng.analytics.game.UMGameAgent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class UMengPlugin  {
    /**
     * Starts empty, and no method in this class reads or writes it.
     */
    public static String DEVICE_UUID = "";
    public static final String TAG = "UMengPlugin";

    public static void uiLog(String uiname, String desc, String p1, String p2, String p3, String p4) {
    }

    public static void NewPlayerDoLog(String aseq, String logtype, String action, String value1, String value2, String value3) {
    }

    public static void errorLog(String errorInfo)
    {
    }

    public static void PackageSiteLog(String pname, String pcontent, String pstate, String pnumin, String poolcoin, String ptime) {
    }

    public static void payStart(float money, String productId, float coin, int source, String roleName, String purchaseData) {
        // Marks the opening of a purchase with action open. It uploads only to GameEventPlugin.
        // purchaseData must not be null, because split is called on it.
        Log.d(TAG, "pay money Start:" + money + ", coin:" + coin + ",source:" + source);

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("money", String.valueOf(money));
        eventMap.put("productId", String.valueOf(productId));
        eventMap.put("coin", String.valueOf(coin));
        eventMap.put("source", GetPaySource(source));
        eventMap.put("action", "open");
        // Role fields are merged after the base fields, so a role key with a matching name
        // replaces the value set above. The purchase fields below can then override productId
        // again.
        Map<String, String> eventRole = GameEventPlugin.toHashMap(roleName);
        eventMap.putAll(eventRole);
        // split takes a regex, so the pipe is escaped. The first three fields are used only when
        // there are at least four. For example, "p1|o9|t5|sig" gives productId p1, orderId o9 and
        // purchaseTime t5, while "p1|o9|t5" keeps the productId argument and adds no orderId.
        String[] purchases = purchaseData.split("\\|");
        if(purchases.length > 3) {
            eventMap.put("productId", String.valueOf(purchases[0]));
            eventMap.put("orderId", String.valueOf(purchases[1]));
            eventMap.put("purchaseTime", String.valueOf(purchases[2]));
        }
        // This is put again after the merge, so the raw string stays under purchaseData even if
        // the role map had that key.
        eventMap.put("purchaseData", purchaseData);
        GameEventPlugin.parseUploadNojson("PayLog", eventMap);
    }
    public static void paySendGift(float money, String productId, float coin, int source, String roleName, String purchaseData) {
        // Uses the same PayLog map as payStart, with action send. It is the only payment variant
        // that also reports to UMGameAgent, marks the Firebase user as paying and logs a Facebook
        // purchase.
        Log.d(TAG, "paySendGift pay money:" + money + ", coin:" + coin + ",source:" + source);

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("money", String.valueOf(money));
        eventMap.put("productId", String.valueOf(productId));
        eventMap.put("coin", String.valueOf(coin));
        eventMap.put("source", GetPaySource(source));
        eventMap.put("action", "send");
        eventMap.put("purchaseData", purchaseData);
        Map<String, String> eventRole = GameEventPlugin.toHashMap(roleName);
        eventMap.putAll(eventRole);
        String[] purchases = purchaseData.split("\\|");
        if(purchases.length > 3) {
            eventMap.put("productId", String.valueOf(purchases[0]));
            eventMap.put("orderId", String.valueOf(purchases[1]));
            eventMap.put("purchaseTime", String.valueOf(purchases[2]));
        }
        eventMap.put("purchaseData", purchaseData);
        GameEventPlugin.parseUploadNojson("PayLog", eventMap);
        // UMGameAgent gets the raw numeric source, not the name from GetPaySource.
        UMGameAgent.pay(money, coin, source);

        FirebaseAnalytics.getInstance(MainActivity.s_instance).setUserProperty("user_type", "money");
        AppEventsLogger logger = MainActivity.s_instance.getAppEventsLogger();
        // The Facebook purchase is always logged in USD. BigDecimal.valueOf takes a double, so the
        // float money is widened first.
        logger.logPurchase(BigDecimal.valueOf(money), Currency.getInstance("USD"));
    }
    public static void pay(float money, String productId, float coin, int source, String roleName, String purchaseData) {
        // Completion step with action finish. Unlike paySendGift, it uploads only PayLog and
        // notifies no other tracker.
        Log.d(TAG, "pay money:" + money + ", coin:" + coin + ",source:" + source);

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("money", String.valueOf(money));
        eventMap.put("productId", String.valueOf(productId));
        eventMap.put("coin", String.valueOf(coin));
        eventMap.put("source", GetPaySource(source));
        eventMap.put("action", "finish");
        eventMap.put("purchaseData", purchaseData);
        Map<String, String> eventRole = GameEventPlugin.toHashMap(roleName);
        eventMap.putAll(eventRole);
        String[] purchases = purchaseData.split("\\|");
        if(purchases.length > 3) {
            eventMap.put("productId", String.valueOf(purchases[0]));
            eventMap.put("orderId", String.valueOf(purchases[1]));
            eventMap.put("purchaseTime", String.valueOf(purchases[2]));
        }
        eventMap.put("purchaseData", purchaseData);
        GameEventPlugin.parseUploadNojson("PayLog", eventMap);
    }

    public static void pay(float money, String item, int number, float price, int source) {
        // This item-based overload goes only to UMGameAgent, with no PayLog upload.
        Log.d(TAG, "pay money:" + money + ", item:" + item + ",num:" + number + ",price:" + price + ",source:" + source);
        UMGameAgent.pay(money, item, number, price, source);
    }

    // 购买道具
    public static void buy(String item, int number, float price, int source) {
        Log.d(TAG, "buy item:" + item + ",num:" + number + ",coin:" + price + ",index:" + source);

        // UMGameAgent.buy gets no source, while GameEventPlugin gets the raw number.
        UMGameAgent.buy(item, number, price);
        GameEventPlugin.buyLog(item, number, price, source);
    }

    // 使用道具
    public static void use(String item, int number, float price, int source) {
        Log.d(TAG, "use item:" + item + ",num:" + number + ",coin:" + price);
        UMGameAgent.use(item, number, price);
        GameEventPlugin.useLog(item, number, price, source);
    }

    // 获得虚拟货币
    public static void bonus(int coinNumber, int source) {
        Log.d(TAG, "bonus coin:" + coinNumber + ",trigger:" + source);
        // UMGameAgent gets the numeric source, and the uploaded bonus_coin event gets its name
        // from GetTrigger. For example, 6 becomes TaskReward, and an unknown code becomes an empty
        // string.
        UMGameAgent.bonus(coinNumber, source);

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("coin", String.valueOf(coinNumber));
        eventMap.put("trigger", GetTrigger(source));
        GameEventPlugin.onEventUpLoad("bonus_coin", eventMap);
    }

    // 获得道具
    public static void bonus(String item, int number, float price, int source) {
        Log.d(TAG, "bonus item:" + item + ",num:" + number + ",price:" + price + ",trigger:" + source);
        UMGameAgent.bonus(item, number, price, source);

        // Uses the same split as the coin bonus, with the item fields uploaded under the keys id,
        // num and price as bonus_item.
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("id", item);
        eventMap.put("num", String.valueOf(number));
        eventMap.put("price", String.valueOf(price));
        eventMap.put("trigger",  GetTrigger(source));
        GameEventPlugin.onEventUpLoad("bonus_item", eventMap);
    }

    // 设置等级
    public static void setCastleLevel(int level) {
        // One level change reaches four sinks in turn: UMGameAgent, a Parse event under EVENT_TAG,
        // GameEventPlugin and a Firebase level_up event.
        Log.d(TAG, "setCastleLevel level:" + level);

        UMGameAgent.setPlayerLevel(level);

        // parse
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("level", String.valueOf(level));
        // EVENT_TAG is declared further down, but it is a compile-time constant, so it already
        // holds its value here.
        ParseAnalytics.trackEventInBackground(EVENT_TAG, paramMap);

        GameEventPlugin.casterGradeLog(level);

        Bundle bundle = new Bundle();
        // The int widens to long without change, so the Firebase parameter is numeric.
        bundle.putLong("level", level);
        FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("level_up", bundle);
    }

    /**
     * Event name for the Parse call in setCastleLevel. The level parameter is what tells those
     * events apart.
     */
    public static final String EVENT_TAG = "Event";


    // 加入联盟
    public static void joinGroupEvent(int group_id) {
        Bundle bundle = new Bundle();
        // The numeric id is sent as a string, built by concatenating it with an empty string.
        bundle.putString("group_id", "" + group_id);
        FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("join_group", bundle);
    }

    //当玩家通过游戏内任务或其他非购买途径获取到游戏内的虚拟币
    public static void receiveGoldEvent(int value) {
        Bundle bundle = new Bundle();
        bundle.putString("virtual_currency_name", "gold");
        // putDouble widens the int, so 250 gold is sent as 250.0.
        bundle.putDouble("value", value);
        FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("earn_virtual_currency", bundle);
    }

    //当玩家在游戏中兑换了虚拟币
    public static void consumeGoldEvent(String name, int value) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", name);
        bundle.putString("virtual_currency_name", "gold");
        bundle.putDouble("value", value);
        FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("spend_virtual_currency", bundle);
    }

    //首次充值事件
    static public void firstChargetEvent(String action) {
        // Any action other than open or finish logs nothing. The bundle stays empty either way,
        // and a null action throws on equals.
        Bundle bundle = new Bundle();
        if (action.equals("open")) {
            FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("first_charge_open", bundle);
        } else if (action.equals("finish")) {
            FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("first_charge_finish2", bundle);
        }
    }

    //购买事件，金额以百分之一为单位传入
    public static void ecommercePurchaseEvent(int value, int num) {
        Bundle bundle = new Bundle();
        // Dividing by 100.0 forces floating division, so 499 becomes 4.99, where value / 100 would
        // give 4.
        bundle.putDouble("value", value / 100.0);
        // num is part of the event name, so num 3 logs ecommerce_purchase_3, and each num is a
        // separate Firebase event.
        FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("ecommerce_purchase_" + num, bundle);
    }

    //game achieve
    public static void unlockAchievementEvent(String achieveId) {
        Bundle bundle = new Bundle();
        bundle.putString("achievement_id", achieveId);
        FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("unlock_achievement", bundle);
    }

    //首次弹框点击图标分析
    public static void firstPackageIconTouchEvent(String sceneId) {
        // An empty sceneId logs nothing. A null one throws, since equals is called on it.
        if (!sceneId.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", sceneId);
            FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("fg_click", bundle);
        }
    }

    //首次弹框点击购买按钮分析
    public static void firstPackageFormTouchEvent(String sceneId) {
        if (!sceneId.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", sceneId);
            FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("fg_buy_click", bundle);
        }
    }

    //首次弹框带坐位 点击图标分析
    static public void firstPackageSitIconTouchEvent(String sceneId, int type) {
        if (!sceneId.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", sceneId);
            // Only types 1 and 2 have events. Any other type builds the bundle and logs nothing.
            if (type == 1) {
                FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("fg_sit_click1", bundle);
            } else if (type == 2) {
                FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("fg_sit_click2", bundle);
            }

        }
    }

    //首次弹框带座位 点击购买按钮分析
    static public void firstPackageSitFormTouchEvent(String sceneId, int type) {
        if (!sceneId.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", sceneId);
            // Uses the same type check as firstPackageSitIconTouchEvent, mapped to the buy-button
            // events.
            if (type == 1) {
                FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("fg_buy_sit_click1", bundle);
            } else if (type == 2) {
                FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("fg_buy_sit_click2", bundle);
            }

        }
    }
    //场景类型买一送一
    static public void touchSceneBuyOneSendOne(String sceneId, int index){
        if (!sceneId.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putString("productId", sceneId);
            // index is appended to the event name, so index 2 logs fg_buyDiscount_click2.
            FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("fg_buyDiscount_click"+index, bundle);
        }
    }

    static public void finishTaskLog(String questCode, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("questCode", questCode);
        bundle.putString("action", action);
        // All quest steps share one quest_action event, told apart only by the questCode and
        // action parameters.
        FirebaseAnalytics.getInstance(MainActivity.s_instance).logEvent("quest_action", bundle);
    }

    /**
     * 新手引导统计 start
     */
    public static void startGuideLevel(String level) {
        // Start, fail and finish go only to UMGameAgent, keyed by the same level string.
        Log.d(TAG, "startLevel level:" + level);
        UMGameAgent.startLevel(level);
    }

    public static void failGuideLevel(String level) {
        Log.d(TAG, "failLevel level:" + level);
        UMGameAgent.failLevel(level);
    }

    public static void finishGuideLevel(String level) {
        Log.d(TAG, "finishLevel level:" + level);
        UMGameAgent.finishLevel(level);
        // Only this one level also logs the Facebook completed-registration event, with an empty
        // bundle. With the literal on the left, a null level simply fails the check.
        if ("1000005".equals(level)) {
            Bundle bundle = new Bundle();
            final AppEventsLogger logger = MainActivity.s_instance.getAppEventsLogger();
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
        }
    }

    /**
     * Maps the numeric pay source to the name written under source in PayLog. Codes outside 1 to 8
     * give an empty string.
     */
    static String GetPaySource(int source) {
        String sourceStr = "";
        switch (source) {
            case 1:
                sourceStr = "App Store/Google Play";
                break;
            case 2:
                sourceStr = "alipay";
                break;
            case 3:
                sourceStr = "unionpay";
                break;
            case 4:
                sourceStr = "tenpay";
                break;
            case 5:
                sourceStr = "mobliepay";
                break;
            case 6:
                sourceStr = "unicompay";
                break;
            case 7:
                sourceStr = "telecompay";
                break;
            case 8:
                sourceStr = "paypal";
                break;
            default:
                break;
        }
        return sourceStr;
    }

    /**
     * Works like GetPaySource for bonus triggers: codes 1 to 8 have names, and anything else keeps
     * the empty string, because the switch has no default.
     */
    static String GetTrigger(int trigger) {
        String triggerStr = "";
        switch (trigger) {
            case 1:
                triggerStr = "system default";
                break;
            case 2:
                triggerStr = "Player buy";
                break;
            case 3:
                triggerStr = "MonthCard";
                break;
            case 4:
                triggerStr = "MailSend";
                break;
            case 5:
                triggerStr = "OtherMail";
                break;
            case 6:
                triggerStr = "TaskReward";
                break;
            case 7:
                triggerStr = "AchievementReward";
                break;
            case 8:
                triggerStr = "GoldGoods";
                break;
        }
        return triggerStr;
    }
}
