// Stand-in for the Facebook SDK (outside code): the app-event logger. Nothing is sent anywhere:
// each event is kept in `logged` for a test or the example to read.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {
    public static final class Event {
        public final String name;
        /** null for an event logged without parameters. */
        public final Bundle parameters;

        Event(String name, Bundle parameters) {
            this.name = name;
            this.parameters = parameters;
        }
    }

    /** Events logged so far, oldest first. */
    public static final List<Event> logged = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(new Event(eventName, parameters));
    }
}
