/*
 * Static helpers that turn Android data into JSON strings or Bundles: string maps, Bundles, Intent
 * extras and URI query strings. They also check whether a package is installed and read the
 * "guest" files of a document tree as Base64. The two query parsers share one splitting scheme.
 * getDatasFromUri calls readParcelFile for each matching file.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTools {
	public static boolean isNull(Object obj){
		return obj == null;
	}
	
	public static Object getNull(){
		return null;
	}
	public static String convertMapToString(Map<String, String> params) {
		JSONObject jParams = new JSONObject(params);
		return jParams.toString();
	}

    /**
     * getExtras gives null when the intent has no extras, and bundleToJson turns that into "{}".
     */
    public static String getIntentExtra(Intent intent){
	    Bundle bundle = intent.getExtras();
        return bundleToJson(bundle);
    }

    public static ArrayList<String> getEmptyStringArray(){
        return new ArrayList<String>();
    }

    public static void addStringToArray(String string, ArrayList<String> array){
        array.add(string);
    }

    /**
     * Null arguments and an unknown package both return false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * A value that put rejects, such as a NaN Double, is logged and skipped, and the other keys
     * are still written.
     */
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                try {
                    json.put(key, bundle.get(key));
                } catch (JSONException e) {
                    MSDKLog.e("", "bundleToJson with error: " + e.getMessage());
                }
            }
        }
        return json.toString();
    }

    /**
     * Lists only the direct children of the tree URI. It keeps regular files whose name contains
     * "guest" and adds the Base64 of each non-empty read. Base64.DEFAULT wraps lines at 76
     * characters and ends with a newline.
     */
    public static ArrayList<String> getDatasFromUri(Context context, String link){
        ArrayList<String> datas = new ArrayList<>();
        DocumentFile documentFileTree = DocumentFile.fromTreeUri(context, Uri.parse(link));
        DocumentFile[] documentFiles = documentFileTree.listFiles();
        for(DocumentFile guestFile:documentFiles){
            if(guestFile.getName()!=null && guestFile.isFile() && guestFile.getName().contains("guest"))
            {
                MSDKLog.d("", "found guest file:" + guestFile.getUri().toString());
                byte[] guestId = readParcelFile(context, guestFile.getUri());
                if (guestId != null && guestId.length > 0) {
                    datas.add(Base64.encodeToString(guestId,Base64.DEFAULT));
                }
            }
        }
        return datas;
    }

    /**
     * Returns the bytes read, or null on null input or any exception.
     */
    public static byte[] readParcelFile(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        ParcelFileDescriptor.AutoCloseInputStream autoCloseInputStream = null;
        try {
            ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            autoCloseInputStream = new ParcelFileDescriptor.AutoCloseInputStream(pfd);
            // The buffer is sized from available(). A shorter read is only logged, and the buffer
            // is still returned at full length.
            byte data[] = new byte[autoCloseInputStream.available()];
            int count = autoCloseInputStream.read(data);
            if (count != data.length) {
                MSDKLog.e("", "read failed!");
            }
            pfd.close();
            return data;
        } catch (Exception e) {
            MSDKLog.e("", e.getMessage());
        }finally {
            // 关闭文件流
            if (null != autoCloseInputStream) {
                try {
                    autoCloseInputStream.close();
                } catch (IOException e) {
                    MSDKLog.e("", e.getMessage());
                }
            }
        }
        // Reached only after an exception in the try block.
        return null;
    }

    /**
     * Splits on "&" and then "=": "a=1&b&c=x=y" gives a="1", b="" and c="x", dropping text after a
     * second "=". "a=" also gives "". A repeated key keeps its last value. getQuery returns the
     * decoded query, so an encoded "%26" is split as "&".
     */
    public static Bundle parseUriQuery2Bundle(Uri uri){
        Bundle bundle = new Bundle();
        if(uri == null){
            return bundle;
        }
        String query = uri.getQuery();
        try {
            if (TextUtils.isEmpty(query)) {
                MSDKLog.e("", "url has no params");
                return bundle;
            }
            String[] urlSplits = query.split("[&]");
            for (String eachSplit : urlSplits) {
                String[] equalSplits = eachSplit.split("[=]");
                if (equalSplits.length>1) {
                    bundle.putString(equalSplits[0], equalSplits[1]);
                }
                else{
                    bundle.putString(equalSplits[0], "");
                }
            }
        }catch (Exception e){
            MSDKLog.e("", e.getMessage());
        }
        return bundle;
    }

    //将uri的查询参数转换为JSON字符串
    public static String parseUriQuery2Json(Uri uri){
        if(uri == null){
            return "{}"; //如果没有参数则返回一个空对象
        }
        String query = uri.getQuery();
        try {
            if (TextUtils.isEmpty(query)) {
                MSDKLog.e("", "url has no params");
                return "{}";
            }
            String[] urlSplits = query.split("[&]");
            JSONObject jsonObject = new JSONObject();
            for (String eachSplit : urlSplits) {
                String[] equalSplits = eachSplit.split("[=]");
                if (equalSplits.length>1) {
                    jsonObject.put(equalSplits[0], equalSplits[1]);
                }
                else{
                    jsonObject.put(equalSplits[0], "");
                }
            }
            return jsonObject.toString();
        }catch (Exception e){
            MSDKLog.e("", e.getMessage());
        }
        return "{}"; //如果出错则默认返回空对象
    }
}
