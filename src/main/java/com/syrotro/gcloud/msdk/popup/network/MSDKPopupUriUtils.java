/*
 * Builds the signed request descriptions that MSDKPopupHttpUtils sends to the popup service. Each
 * public builder starts from getDefaultUrlParams, which takes the game id, key and install id from
 * the login-state singleton. It then sets the target URL, and the POST builders fill postInfo with
 * login and config fields. generateUri adds the shared query string and an MD5 signature. The same
 * postInfo object gives both the POST body and part of the signed text, so the body must be read
 * from it after every put.
 */
package com.syrotro.gcloud.msdk.popup.network;

import android.net.Uri;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.BuildConfig;
import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.Md5;

import org.json.JSONException;

public class MSDKPopupUriUtils {
    private static String REQUEST_KEY_GAME_ID        = "game_id";
    private static String REQUEST_KEY_INSTALL_ID     = "install_id";
    private static String REQUEST_KEY_OS             = "os";
    private static String REQUEST_KEY_VERSION        = "version";
    private static String REQUEST_KEY_SIG            = "sig";

    private static String REQUEST_KEY_CHANNEL_ID     = "channel_id";
    private static String REQUEST_KEY_GOPEN_ID       = "gopenid";
    private static String REQUEST_KEY_TOKEN          = "token";
    private static String REQUEST_KEY_SCENE          = "scene";
    private static String REQUEST_KEY_EXTRA          = "extra";
    private static String REQUEST_KEY_DATA           = "data";
    private static String REQUEST_KEY_POP_ID         = "pop_id";

    private static String REQUEST_KEY_JWT_TOKEN = "jwt_token";

    /**
     * Plain carrier read by MSDKPopupHttpUtils.request, which ignores postData for GET.
     */
    public static class MSDKRequest {
        public RequestType requestType;
        public Uri uri;
        public String postData;

        public MSDKRequest(RequestType requestType, Uri uri, String postData) {
            this.requestType = requestType;
            this.uri         = uri;
            this.postData    = postData;
        }
    }

    public enum RequestType {
        GET,
        POST,
    }

    /**
     * sig is MD5 of actionPath + "?" + params + postInfo + gameKey, with postInfo left out when it
     * is "{}". For example, path "/p", params "game_id=1&install_id=a&os=2&version=3", no body and
     * key "k" sign "/p?game_id=1&install_id=a&os=2&version=3k". os is formatted with %d, so it
     * must hold an integer type, or String.format throws.
     */
    private static Uri generateUri(MSDKPopupUrlParams urlParams) {
        String params = String.format(
                "%s=%s&%s=%s&%s=%d&%s=%s",
                REQUEST_KEY_GAME_ID,                urlParams.gameID,
                REQUEST_KEY_INSTALL_ID,             urlParams.installID,
                REQUEST_KEY_OS,                     urlParams.os,
                REQUEST_KEY_VERSION,                urlParams.version
        );

        String postInfo = urlParams.postInfo.toString();

        // With an action path, that path is signed and appended to urlStr. Without one, the path
        // part of urlStr itself is signed and the query goes onto the full URL.
        String actionPath = "";
        if (!TextUtils.isEmpty(urlParams.actionPath)) {
            actionPath = urlParams.actionPath;
        }else {
            Uri uri = Uri.parse(urlParams.urlStr);
            actionPath = uri.getPath();
        }
        String sigSource = String.format(
                "%s?%s%s%s",
                actionPath,
                params, TextUtils.equals("{}", postInfo) ? "" : postInfo,
                urlParams.gameKey
        );

        String sig = Md5.md5(sigSource);

        // sigSource carries the game key and tokens, so only the signature is logged
        MSDKPopupLog.d(String.format(
                "sig = %s",
                sig
        ));

        String urlStr = urlParams.urlStr;
        if (TextUtils.isEmpty(urlParams.actionPath)) {
            // An existing query is kept by joining with &, but only the path was signed, so those
            // existing parameters are not covered by sig.
            if (urlStr.contains("?")) {
                urlStr = String.format(
                        "%s&%s&%s=%s",
                        urlStr,
                        params, REQUEST_KEY_SIG, sig
                );
            }else {
                urlStr = String.format(
                        "%s?%s&%s=%s",
                        urlStr,
                        params, REQUEST_KEY_SIG, sig
                );
            }
        }else {
            // Here urlStr is treated as a base with no query, and the action path is placed before
            // the new query string.
            urlStr = String.format(
                    "%s%s?%s&%s=%s",
                    urlParams.urlStr, urlParams.actionPath,
                    params, REQUEST_KEY_SIG, sig
            );
        }

        return Uri.parse(urlStr);
    }

    /**
     * Fills the fields that every request shares; os and postInfo keep whatever MSDKPopupUrlParams
     * starts them with.
     */
    private static MSDKPopupUrlParams getDefaultUrlParams() {
        MSDKPopupUrlParams urlParams = new MSDKPopupUrlParams();

        MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
        urlParams.gameID         = loginState.gameID;
        urlParams.gameKey        = loginState.sdkKey;
        urlParams.installID      = loginState.installId;
        urlParams.version        = BuildConfig.VERSION_NAME;

        return urlParams;
    }

    /**
     * The only builder with an action path, so the signed path is MODULE + GET_INFO whatever HOST
     * contains; as a GET it carries an empty body.
     */
    public static MSDKRequest getInfo() {
        MSDKPopupUrlParams urlParams = getDefaultUrlParams();
        urlParams.urlStr         = MSDKPopupUriConstants.HOST;
        urlParams.actionPath     = MSDKPopupUriConstants.MODULE + MSDKPopupUriConstants.GET_INFO;

        Uri uri = generateUri(urlParams);
        return new MSDKRequest(RequestType.GET, uri, "");
    }

    /**
     * POST to config.checkUrl whose body is the postInfo JSON. On JSONException postData stays ""
     * and the request is still built and returned.
     */
    public static MSDKRequest queryCondition(MSDKPopupConfig config) {
        MSDKPopupUrlParams urlParams = getDefaultUrlParams();

        MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
        urlParams.urlStr = config.checkUrl;

        String postData = "";
        try {
            urlParams.postInfo.put(REQUEST_KEY_CHANNEL_ID,      loginState.channelID);
            urlParams.postInfo.put(REQUEST_KEY_GOPEN_ID,        loginState.gOpenID);
            urlParams.postInfo.put(REQUEST_KEY_TOKEN,           loginState.token);
            urlParams.postInfo.put(REQUEST_KEY_POP_ID,          config.popID);
            urlParams.postInfo.put(REQUEST_KEY_SCENE,           config.scene);
            urlParams.postInfo.put(REQUEST_KEY_JWT_TOKEN,       loginState.jwtToken);

            // Read after all puts, so the body text matches the postInfo that generateUri signs.
            postData = urlParams.postInfo.toString();
        } catch (JSONException e) {
            MSDKPopupLog.e(e.toString());
        }

        Uri uri = generateUri(urlParams);
        return new MSDKRequest(RequestType.POST, uri, postData);
    }

    /**
     * Same fields as queryCondition plus data, sent to config.reportUrl. jsJsonData is put as a
     * String, so it goes out as an escaped JSON string rather than a nested object.
     */
    public static MSDKRequest reportData(MSDKPopupConfig config, String jsJsonData) {
        MSDKPopupUrlParams urlParams = getDefaultUrlParams();

        MSDKPopupLoginState loginState = MSDKPopupLoginState.getInstance();
        urlParams.urlStr = config.reportUrl;

        String postData = "";
        try {
            urlParams.postInfo.put(REQUEST_KEY_CHANNEL_ID,      loginState.channelID);
            urlParams.postInfo.put(REQUEST_KEY_GOPEN_ID,        loginState.gOpenID);
            urlParams.postInfo.put(REQUEST_KEY_TOKEN,           loginState.token);
            urlParams.postInfo.put(REQUEST_KEY_POP_ID,          config.popID);
            urlParams.postInfo.put(REQUEST_KEY_SCENE,           config.scene);
            urlParams.postInfo.put(REQUEST_KEY_JWT_TOKEN,       loginState.jwtToken);
            urlParams.postInfo.put(REQUEST_KEY_DATA,            jsJsonData);

            postData = urlParams.postInfo.toString();
        } catch (JSONException e) {
            MSDKPopupLog.e(e.toString());
        }

        Uri uri = generateUri(urlParams);
        return new MSDKRequest(RequestType.POST, uri, postData);
    }
}
