// Stand-in for the Facebook SDK (outside code): the screen that login and the dialogs open for a
// result. It shows nothing of its own; the user's answer comes back as its activity result, in
// the extras named here (RESULT_CANCELED is a cancel).
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    /** Screen input: the permissions a login asks for (ArrayList of String). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Result of a login: the access token, and "gaming" for a gaming login. */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_GRAPH_DOMAIN = "graph_domain";
    /** Game request: the recipients asked for (input) or sent to (result), ArrayList of String. */
    public static final String EXTRA_RECIPIENTS = "to";
    /** Result of any screen that failed: the error message. */
    public static final String EXTRA_ERROR = "error_message";
}
