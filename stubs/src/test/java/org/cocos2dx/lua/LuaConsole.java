// Stand-in for the game's Lua side on the Cocos2d-x engine (not in this project): runs MainActivity
// under Robolectric and calls the plugins' public static methods as the Lua scripts would.
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.android.vending.PlayStoreHost;
import com.android.vending.billing.PlayBillingService;
import com.galderex.ageofembattle.MainActivity;
import com.galderex.ageofembattle.fcm.AOEFirebaseMessagingService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Each line of standard input is one of:
 * <pre>
 * Class.method arg ...     a public static method of the game's package ("" is an empty string)
 * result CODE key=value ...  answers the activity that the app last started for a result
 * push key=value ...         FCM delivers a message with those data to the messaging service
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class LuaConsole {
    private static final String PACKAGE = "com.galderex.ageofembattle.";
    private int requestCode = -1;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(LuaConsole.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        PlayBillingService playStore = PlayStoreHost.install(RuntimeEnvironment.getApplication());
        playStore.addProduct("gem1", "inapp", "$0.99");
        playStore.addProduct("sub.month", "subs", "$4.99");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ServiceController<AOEFirebaseMessagingService> fcm = null;
        settle(activity, playStore);

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].isEmpty()) {
                    continue;
                } else if (words[0].equals("result")) {
                    Intent data = extras(new Intent(), words);
                    shadowOf(activity).callOnActivityResult(requestCode, Integer.parseInt(words[1]), data);
                } else if (words[0].equals("push")) {
                    Intent message = extras(new Intent("com.google.firebase.MESSAGING_EVENT"), words);
                    if (fcm == null) {
                        fcm = Robolectric.buildService(AOEFirebaseMessagingService.class).create();
                    }
                    fcm.withIntent(message).startCommand(0, 1);
                    printNotifications(activity);
                } else {
                    call(words);
                }
            } catch (Exception e) {
                System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
            }
            settle(activity, playStore);
        }
        controller.pause().stop().destroy();
        settle(activity, playStore);
    }

    private static void call(String[] words) throws Exception {
        int dot = words[0].lastIndexOf('.');
        Class<?> cls = Class.forName(PACKAGE + words[0].substring(0, dot));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Lua's luaj.callStaticMethod names the method by a JNI signature string, but here the
        // overload is found by search instead. The choice is the first public static method, in
        // the unspecified order getMethods gives, that has this name and argument count and whose
        // parameters all parse from the typed words.
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(words[0].substring(dot + 1)) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            try {
                for (int i = 0; i < args.length; i++) {
                    values[i] = convert(m.getParameterTypes()[i], args[i]);
                }
            } catch (IllegalArgumentException e) {
                continue;
            }
            Object answer = m.invoke(null, values);
            if (m.getReturnType() != void.class) {
                System.out.println("=> " + answer);
            }
            return;
        }
        throw new NoSuchMethodException(words[0] + " with " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, String arg) {
        if (type == String.class) return arg.equals("\"\"") ? "" : arg;
        if (type == int.class) return Integer.parseInt(arg);
        if (type == long.class) return Long.parseLong(arg);
        if (type == float.class) return Float.parseFloat(arg);
        if (type == double.class) return Double.parseDouble(arg);
        if (type == boolean.class && (arg.equals("true") || arg.equals("false"))) return Boolean.parseBoolean(arg);
        throw new IllegalArgumentException(type + " from " + arg);
    }

    private static Intent extras(Intent intent, String[] words) {
        for (String word : words) {
            int eq = word.indexOf('=');
            if (eq > 0) {
                intent.putExtra(word.substring(0, eq), word.substring(eq + 1));
            }
        }
        return intent;
    }

    /** Runs the main looper until the app and the Play Store have nothing left to do. */
    private void settle(Activity activity, PlayBillingService playStore) throws InterruptedException {
        for (int quiet = 0; quiet < 5; ) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || PlayStoreHost.answerPurchase(activity, playStore);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            if (started != null) {
                requestCode = started.requestCode;
                Log.i("LuaConsole", "started for result " + requestCode + ": " + started.intent);
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(10);
        }
    }

    private static void printNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            Log.i("LuaConsole", "notification " + n.extras.getString(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getString(Notification.EXTRA_TEXT));
        }
    }
}
