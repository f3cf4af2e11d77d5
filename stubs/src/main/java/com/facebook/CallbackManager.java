// Stand-in for the Facebook SDK's callback manager (not served): routes activity results to
// the handler registered for their request code.
package com.facebook;

import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;

/**
 * Routes results by request code as the SDK's manager does, but also logs each result under the
 * tag CallbackManager.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new Impl();
        }

        /** Plumbing for LoginManager: handler gets (resultCode, data). */
        public static void register(CallbackManager manager, int requestCode,
                BiPredicate<Integer, Intent> handler) {
            ((Impl) manager).handlers.put(requestCode, handler);
        }

        private static final class Impl implements CallbackManager {
            private final Map<Integer, BiPredicate<Integer, Intent>> handlers = new HashMap<>();

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.i("CallbackManager", "onActivityResult " + requestCode + " " + resultCode + " "
                        + (data == null ? null : data.getExtras()));
                BiPredicate<Integer, Intent> handler = handlers.get(requestCode);
                return handler != null && handler.test(resultCode, data);
            }
        }
    }
}
