// Stand-in for the WeChat OpenSDK (the maker's sign-in SDK): a QR-code authorisation with no
// server. auth() makes the session's code image; the phone user's steps (scan, confirm, refuse)
// are the public user* methods. Every step reaches the listeners on the main thread as it happens.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class DiffDevOAuth implements IDiffDevOAuth {
    private final List<OAuthListener> listeners = new ArrayList<>();
    private boolean authing;
    /** Bumped when a session starts or stops, so that steps of an ended session are dropped. */
    private int session;

    @Override
    public synchronized boolean auth(String appId, String scope, String nonceStr, String timeStamp,
            String signature, OAuthListener listener) {
        if (isEmpty(appId) || isEmpty(scope) || isEmpty(nonceStr) || isEmpty(timeStamp)
                || isEmpty(signature) || listener == null) {
            return false;
        }
        listeners.add(listener);
        authing = true;
        session++;
        Bitmap code = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        code.eraseColor(Color.BLACK);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        code.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] img = png.toByteArray();
        report(l -> l.onAuthGotQrcode(null, img));
        return true;
    }

    /** The phone user scanned the code. */
    public void userScans() {
        report(OAuthListener::onQrcodeScanned);
    }

    /** The phone user confirmed the login; WeChat gives the auth code. */
    public void userConfirms(String authCode) {
        finish(OAuthErrCode.WechatAuth_Err_OK, authCode);
    }

    /** The phone user refused the login. */
    public void userRefuses() {
        finish(OAuthErrCode.WechatAuth_Err_Cancel, null);
    }

    @Override
    public synchronized void stopAuth() {
        authing = false;
        session++;
    }

    @Override
    public synchronized void removeAllListeners() {
        listeners.clear();
    }

    @Override
    public void detach() {
        stopAuth();
        removeAllListeners();
    }

    private synchronized void finish(OAuthErrCode err, String authCode) {
        report(l -> l.onAuthFinish(err, authCode));
        authing = false;
    }

    private interface Step {
        void to(OAuthListener listener);
    }

    /** Hands a step of the running session to the listeners there are when it is delivered. */
    private synchronized void report(Step step) {
        if (!authing) {
            return;
        }
        final int of = session;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<OAuthListener> now;
            synchronized (DiffDevOAuth.this) {
                if (of != session) {
                    return;
                }
                now = new ArrayList<>(listeners);
            }
            for (OAuthListener l : now) {
                step.to(l);
            }
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
