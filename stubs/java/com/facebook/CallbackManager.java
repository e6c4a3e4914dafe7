// Stand-in for the Facebook SDK (outside code): hands the activity result of a login or dialog
// screen to the callback registered for that screen's request code.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    /** Reads a screen's successful result; throws FacebookException when the result is unusable. */
    public interface ResultReader<RESULT> {
        RESULT read(Intent data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private interface ResultHandler {
        void handle(int resultCode, Intent data);
    }

    public <RESULT> void registerCallback(int requestCode, FacebookCallback<RESULT> callback, ResultReader<RESULT> reader) {
        handlers.put(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            RESULT result;
            try {
                if (data != null && data.hasExtra(FacebookActivity.EXTRA_ERROR)) {
                    throw new FacebookException(data.getStringExtra(FacebookActivity.EXTRA_ERROR));
                }
                result = reader.read(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return;
            }
            callback.onSuccess(result);
        });
    }

    /** Returns false when no callback waits for this request code. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.handle(resultCode, data);
        return true;
    }
}
