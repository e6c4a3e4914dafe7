/*
 * Sends the popup service's info, condition and report calls and downloads files, making up to
 * three attempts for each. Each public call method gets an MSDKRequest from MSDKPopupUriUtils and
 * passes it with an empty result bean to request. request sends a GET or POST through the retrying
 * doGet or doPost and lets the bean parse the body only on HTTP OK. Callers get the filled bean on
 * success and null on any other status. getInfo also wraps its request in TimeUtils.initStart and
 * initEnd.
 */
package com.syrotro.gcloud.msdk.popup.network;

import android.net.Uri;

import com.syrotro.gcloud.msdk.popup.config.MSDKPopupConfig;
import com.syrotro.gcloud.msdk.popup.network.bean.IJsonHandler;
import com.syrotro.gcloud.msdk.popup.network.bean.PopupsInfoRet;
import com.syrotro.gcloud.msdk.popup.network.bean.QueryConditionRet;
import com.syrotro.gcloud.msdk.popup.network.bean.ReportDataRet;
import com.syrotro.gcloud.msdk.popup.utils.HttpUtils;
import com.syrotro.gcloud.msdk.popup.utils.HttpUtils.Response;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.TimeUtils;

import java.io.File;

public class MSDKPopupHttpUtils {
    /**
     * Total attempts, not extra retries: with 3, HttpUtils is called at most three times before
     * the -1 failure response is returned.
     */
    private static final int maxTimes = 3;

    /**
     * Returns null for any non-OK status, including -1 after the attempts run out. An OK body that
     * is not valid JSON still returns the bean with its default fields, because parse only logs
     * the JSONException.
     */
    public static QueryConditionRet queryCondition(MSDKPopupConfig config) {
        QueryConditionRet queryConditionRet = new QueryConditionRet();

        int status = request(MSDKPopupUriUtils.queryCondition(config), queryConditionRet);
        return status == Response.HTTP_OK ? queryConditionRet : null;
    }

    public static PopupsInfoRet getInfo() {
        PopupsInfoRet popupsInfoRet = new PopupsInfoRet();

        // Runs before the request is sent, so initEnd below runs only after the whole round trip,
        // retries included.
        TimeUtils.initStart();
        int status = request(MSDKPopupUriUtils.getInfo(), popupsInfoRet);
        // serverTime is in seconds and initEnd takes milliseconds, e.g. 1700000000 becomes
        // 1700000000000. A failed request leaves it 0, and then the device clock stays in use.
        if (popupsInfoRet.serverTime > 0) {
            TimeUtils.initEnd(popupsInfoRet.serverTime * 1000L);
        }

        return status == Response.HTTP_OK ? popupsInfoRet : null;
    }

    public static ReportDataRet reportData(MSDKPopupConfig config, String jsJsonData) {
        ReportDataRet reportDataRet = new ReportDataRet();

        int status = request(MSDKPopupUriUtils.reportData(config, jsJsonData), reportDataRet);
        return status == Response.HTTP_OK ? reportDataRet : null;
    }

    /**
     * Returns the final HTTP status, or -1 for an unhandled request type or after all attempts
     * fail. Because parse is called only on HTTP OK, a failed call leaves the handler's fields at
     * their initial values.
     */
    private static <T extends IJsonHandler> int request(MSDKPopupUriUtils.MSDKRequest request, T handler) {
        Response response;
        switch (request.requestType) {
            case GET:
                response = doGet(request.uri);
                break;
            case POST:
                response = doPost(request.uri, request.postData);
                break;
            default:
                return -1;
        }
        if (response.status == Response.HTTP_OK) {
            handler.parse(response.content);
        }
        return response.status;
    }

    public static Response doGet(Uri uri) {
        return doGet(1, uri);
    }

    /**
     * Recursive retry: times starts at 1 and goes up on each non-OK reply. Calls 1, 2 and 3 reach
     * HttpUtils, and call 4 returns Response(-1, ...) without touching the network. Retries follow
     * at once with no delay, and every non-OK status is retried.
     */
    private static Response doGet(int times, Uri uri) {
        if (times > maxTimes) {
            MSDKPopupLog.e("doGet, The number of failures exceeds the limit!");
            return new Response(-1, "The number of failures exceeds the limit!");
        }
        Response response = HttpUtils.doGet(uri);
        if (response.status != Response.HTTP_OK) {
            return doGet(++times, uri);
        }else {
            return response;
        }
    }

    public static Response doPost(Uri uri, String jsonData) {
        return doPost(1, uri, jsonData);
    }

    /**
     * Same attempt counting as doGet, resending the same body on each attempt.
     */
    private static Response doPost(int times, Uri uri, String jsonData) {
        if (times > maxTimes) {
            MSDKPopupLog.e("doPost, The number of failures exceeds the limit!");
            return new Response(-1, "The number of failures exceeds the limit!");
        }
        Response response = HttpUtils.doPost(uri, jsonData);
        if (response.status != Response.HTTP_OK) {
            return doPost(++times, uri, jsonData);
        }else {
            return response;
        }
    }

    public static boolean downloadFile(Uri uri, String outFilePath) {
        return downloadFile(uri, new File(outFilePath));
    }

    public static boolean downloadFile(Uri uri, File outFile) {
        return downloadFile(1, uri, outFile);
    }

    /**
     * Same counting as doGet: returns false once HttpUtils.downloadFile has reported failure three
     * times, each time for the same outFile.
     */
    private static boolean downloadFile(int times, Uri uri, File outFile) {
        if (times > maxTimes) {
            MSDKPopupLog.e("doGet, The number of failures exceeds the limit!");
            return false;
        }

        if (!HttpUtils.downloadFile(uri, outFile)) {
            return downloadFile(++times, uri, outFile);
        }else {
            return true;
        }
    }
}
