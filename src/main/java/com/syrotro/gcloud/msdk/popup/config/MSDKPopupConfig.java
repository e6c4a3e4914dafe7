/*
 * Describes one popup as read from JSON: its scene, window, content and frequency types as enums,
 * plus the content uri, signature, priority, times and report URLs. parse builds an instance
 * through initWithJson, which fills absent keys with defaults, and returns null when any enum
 * resolves to ERROR; toJSONObject writes the same keys back. checkLegality sets the volatile
 * isValid flag by comparing sig with an MD5: of the decrypted local file for rich text and HTML,
 * or of the uri itself for URL content. compareTo orders configs by priority, then publish time,
 * then scene, and clone copies every field, isValid included.
 */
package com.syrotro.gcloud.msdk.popup.config;

import android.content.Context;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.base.MSDKCloneable;
import com.syrotro.gcloud.msdk.popup.utils.FileUtils;
import com.syrotro.gcloud.msdk.popup.utils.JsonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKCryptUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.Md5;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPopupConfig implements Comparable, MSDKCloneable<MSDKPopupConfig> {

    //config json
    public int popID; //弹窗ID (唯一标识)
    public SceneType sceneType; //场景类型
    public String scene; //适用场景
    public String validPlatform; //适用渠道ID，逗号分隔
    public WindowType windowType; //窗口类型
    public ContentType contentType; //内容类型
    public String uri = ""; //内容地址
    public String sig = "";
    public Frequency frequency; //弹窗频率
    public int priority = 0; //优先级(越大优先级越高)
    public long publishTime = 0; //发布配置的时间
    public String checkUrl = ""; //弹窗周期内不操作的事件上报地址
    public String reportUrl = ""; //弹窗点击的事件上报地址
    public String nativeStyle = "";
    public long validTime = 0;
    public long expireTime = 0;

    /**
     * Only checkLegality computes this flag; parsing leaves it false and copy carries it over.
     */
    private volatile boolean isValid = false;

    /**
     * initWithJson and toJSONObject both use these keys, so a round trip keeps the same names.
     */
    private interface PopupJsonKey {
        String POP_ID = "pop_id";
        String SCENE_TYPE = "scene_type";
        String SCENE = "scene";
        String VALID_PLATFORM = "valid_platform";
        String WINDOW_TYPE = "pop_type";
        String CONTENT_TYPE = "content_type";
        String URI = "uri";
        String SIG = "sig";
        String FREQUENCY = "pop_freq";
        String PRIORITY = "priority";
        String PUBLISH_TIME = "publish_time";
        String CHECK_URL = "check_url";
        String REPORT_URL = "report_url";
        String NATIVE_STYLE = "native_style";
        String VALID_TIME = "valid_time";
        String EXPIRE_TIME = "expire_time";
    }

    public enum SceneType {
        ERROR(-1), //error，错误场景
        DEFAULT(0), //exception，异常场景
        LAUNCH(1), //MSDK初始化时调用
        BEFORE_PLATFORM_LOGIN(2), //第三方登录前调用
        AFTER_PLATFROM_LOGIN(3), //第三方登录后，自动/手动登录前
        BEFORE_LOGIN_CALLBACK(4), //登录回调前 -> 第三方登录成功 -> 自动登录>请求授权
        BEFORE_AUTO_LOGIN_CALLBACK(5) //自动登录前，自动登录应该在三方释放前调用
        ;

        public int id;

        SceneType(int id) {
            this.id = id;
        }

        /**
         * Int lookup beside the built-in valueOf(String): it scans the values in order and, for an
         * unknown id, logs and returns ERROR instead of throwing, e.g. 9 gives ERROR.
         */
        public static SceneType valueOf(int id) throws IllegalArgumentException {
            for (SceneType value : SceneType.values()) {
                if (value.id == id) {
                    return value;
                }
            }
            MSDKPopupLog.e(String.format("SceneType.valueOf err: %d cannot match SceneType", id));
            return ERROR;
        }
    }

    public enum WindowType {
        ERROR(-1),
        CAN_SKIP(1), //可以直接跳过
        NO_SKIP(2) //不能跳过
        ;

        public int id;

        WindowType(int id) {
            this.id = id;
        }

        /**
         * Same lookup as SceneType.valueOf: unknown ids are logged and give ERROR.
         */
        public static WindowType valueOf(int id) throws IllegalArgumentException {
            for (WindowType value : WindowType.values()) {
                if (value.id == id) {
                    return value;
                }
            }
            MSDKPopupLog.e(String.format("WindowType.valueOf err: %d cannot match WindowType", id));
            return ERROR;
        }
    }

    public enum ContentType {
        ERROR(-1),
        RICH_TEXT(1), //富文本方式(htmlView, base64内容Zip)
        HTML(2), //h5纯网页
        URL(3), //跳转网址
        PLUGIN(4) //插件
        ;

        public int id;

        ContentType(int id) {
            this.id = id;
        }

        /**
         * Same lookup as SceneType.valueOf: unknown ids are logged and give ERROR.
         */
        public static ContentType valueOf(int id) throws IllegalArgumentException {
            for (ContentType value : ContentType.values()) {
                if (value.id == id) {
                    return value;
                }
            }
            MSDKPopupLog.e(String.format("ContentType.valueOf err: %d cannot match ContentType", id));
            return ERROR;
        }
    }

    public enum Frequency {
        ERROR(-1),
        ONCE(1), //只能弹出一次
        ALWAYS(2), //每次都会弹出，除非配置里设置停止弹窗
        CONDITION(3) // 根据不点击次数和间隔时长等条件弹出
        ;

        public int id;

        Frequency(int id) {
            this.id = id;
        }

        /**
         * Same lookup as SceneType.valueOf: unknown ids are logged and give ERROR.
         */
        public static Frequency valueOf(int id) throws IllegalArgumentException {
            for (Frequency value : Frequency.values()) {
                if (value.id == id) {
                    return value;
                }
            }
            MSDKPopupLog.e(String.format("Frequency.valueOf err: %d cannot match Frequency", id));
            return ERROR;
        }
    }

    /**
     * Used only by clone, which then fills every field through copy.
     */
    private MSDKPopupConfig(){

    }

    /**
     * Returns null for malformed JSON text and for any type id that matches no enum; a missing
     * scene_type, pop_type, content_type or pop_freq key defaults to -1, becomes ERROR, and also
     * gives null.
     */
    public static MSDKPopupConfig parse(String json) {
        MSDKPopupConfig popupConfig;
        try {
            popupConfig = new MSDKPopupConfig(json);
        } catch (JSONException e) {
            MSDKPopupLog.e("MSDKPopupConfig.parse err: " + e);
            return null;
        }
        if (popupConfig.sceneType == SceneType.ERROR) {
            return null;
        }
        if (popupConfig.windowType == WindowType.ERROR) {
            return null;
        }
        if (popupConfig.contentType == ContentType.ERROR) {
            return null;
        }
        if (popupConfig.frequency == Frequency.ERROR) {
            return null;
        }
        return popupConfig;
    }

    /**
     * Same enum checks for an object that is already parsed; the JsonUtils getters supply defaults
     * here instead of throwing.
     */
    public static MSDKPopupConfig parse(JSONObject jsonObject) {
        MSDKPopupConfig popupConfig = new MSDKPopupConfig(jsonObject);
        if (popupConfig.sceneType == SceneType.ERROR) {
            return null;
        }
        if (popupConfig.windowType == WindowType.ERROR) {
            return null;
        }
        if (popupConfig.contentType == ContentType.ERROR) {
            return null;
        }
        if (popupConfig.frequency == Frequency.ERROR) {
            return null;
        }
        return popupConfig;
    }

    /**
     * Logs and rethrows, so that parse(String) can turn the failure into null.
     */
    private MSDKPopupConfig(String json) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(json);
            initWithJson(jsonObject);
        } catch (JSONException e) {
            MSDKPopupLog.e("MSDKPopupConfig.Constructor err: " + e.toString());
            throw e;
        }
    }

    private MSDKPopupConfig(JSONObject jsonObject) {
        initWithJson(jsonObject);
    }

    /**
     * Enums are written as their integer ids; any exception while filling is logged and null is
     * returned instead of a partial object.
     */
    public JSONObject toJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(PopupJsonKey.POP_ID, popID);
            jsonObject.put(PopupJsonKey.SCENE_TYPE, sceneType.id);
            jsonObject.put(PopupJsonKey.SCENE, scene);
            jsonObject.put(PopupJsonKey.VALID_PLATFORM, validPlatform);
            jsonObject.put(PopupJsonKey.WINDOW_TYPE, windowType.id);
            jsonObject.put(PopupJsonKey.CONTENT_TYPE, contentType.id);
            jsonObject.put(PopupJsonKey.URI, uri);
            jsonObject.put(PopupJsonKey.SIG, sig);
            jsonObject.put(PopupJsonKey.FREQUENCY, frequency.id);
            jsonObject.put(PopupJsonKey.PRIORITY, priority);
            jsonObject.put(PopupJsonKey.PUBLISH_TIME, publishTime);
            jsonObject.put(PopupJsonKey.CHECK_URL, checkUrl);
            jsonObject.put(PopupJsonKey.REPORT_URL, reportUrl);
            jsonObject.put(PopupJsonKey.NATIVE_STYLE, nativeStyle);
            jsonObject.put(PopupJsonKey.VALID_TIME, validTime);
            jsonObject.put(PopupJsonKey.EXPIRE_TIME, expireTime);
            return jsonObject;
        }catch (Exception e){
            MSDKPopupLog.e("MSDKPopupConfig.toJsonString err: " + e.toString());
        }
        return null;
    }

    /**
     * Enum fields are resolved again by id, which gives the same constants; Strings are assigned
     * by reference, which is enough because String is immutable.
     */
    public void copy(MSDKPopupConfig config){
        popID = config.popID;
        sceneType = SceneType.valueOf(config.sceneType.id);
        scene = config.scene;
        validPlatform = config.validPlatform;
        windowType = WindowType.valueOf(config.windowType.id);
        contentType = ContentType.valueOf(config.contentType.id);
        uri = config.uri;
        sig = config.sig;
        frequency = Frequency.valueOf(config.frequency.id);
        priority = config.priority;
        publishTime = config.publishTime;
        validTime = config.validTime;
        checkUrl = config.checkUrl;
        reportUrl = config.reportUrl;
        nativeStyle = config.nativeStyle;
        expireTime = config.expireTime;
        isValid = config.isValid;
    }

    @Override
    public MSDKPopupConfig clone() {
        MSDKPopupConfig config = new MSDKPopupConfig();
        config.copy(this);
        return config;
    }

    /**
     * Both directories live under the app's private files dir and are used by getPopupFilePath.
     */
    static File getHtmlFileDir(Context context) {
        return new File(context.getFilesDir(), "popup/html");
    }

    static File getPluginFileDir(Context context) {
        return new File(context.getFilesDir(), "popup/plugin");
    }

    //根据场景类型、窗口类型、内容类型和sig命名
    public String getPopupFilePath(Context context) {
        if (contentType == ContentType.RICH_TEXT || contentType == ContentType.HTML) {
            return String.format("%s%sMSDKPopup_%d_%d_%d_%s.html",
                    getHtmlFileDir(context).getAbsolutePath(), File.separator,
                    sceneType.id, windowType.id, contentType.id, sig);
        } else if (contentType == ContentType.PLUGIN) {
            return String.format("%s%sMSDKPopup_%d_%d_%d_%s.apk",
                    getPluginFileDir(context).getAbsolutePath(), File.separator,
                    sceneType.id, windowType.id, contentType.id, sig);
        }
        return "";
    }

    public boolean isValid() {
        return isValid;
    }

    public boolean checkLegality(final Context context) {
        // Reset first, so every early return reports false and no earlier result is kept.
        isValid = false;

        if (contentType == ContentType.RICH_TEXT || contentType == ContentType.HTML) {
            // 获取文件
            String popupFilePath = getPopupFilePath(context);
            final File file = new File(popupFilePath);
            if (!file.exists()) {
                return isValid;
            }
            // A missing, unreadable or empty file fails the check without any attempt to decrypt.
            byte[] data = FileUtils.read(file);
            if (data == null || data.length <= 0) {
                return isValid;
            }
            // When decrypt hands new data to the listener, the data is encrypted again and written
            // over the same file, so later reads find the rewritten bytes.
            String content =
                    MSDKCryptUtils.decrypt(context, data, new MSDKCryptUtils.OnUpdateEncryptionListener() {
                        @Override
                        public void onUpdate(byte[] newEncryptData) {
                            String finalEncryptContent = MSDKCryptUtils.encrypt(context, newEncryptData);
                            FileUtils.write(file.getAbsolutePath(), finalEncryptContent.getBytes());
                        }
                    });
            if (TextUtils.isEmpty(content)) {
                return isValid;
            }
            // Both sides are lower-cased, so an upper-case hex sig still matches the MD5 of the
            // decrypted text.
            isValid = TextUtils.equals(this.sig.toLowerCase(), Md5.md5(content).toLowerCase());

        } else if (contentType == ContentType.URL) {
            // URL content has no local file, so the signature covers the uri string itself.
            isValid = TextUtils.equals(sig.toLowerCase(), Md5.md5(uri).toLowerCase());
        } else if (contentType == ContentType.PLUGIN) {
            //插件文件暂不校验

        }
        return isValid;
    }

    //依次按priority、publishTime和scene排序
    @Override
    public int compareTo(Object o) {
        // Higher priority sorts first: with priorities 5 and 3, other.priority - this.priority
        // gives -2 for the 5 config, so it comes first. Ties go to the later publishTime, then to
        // scene in descending string order, and an empty scene on either side counts as equal.
        MSDKPopupConfig other = (MSDKPopupConfig) o;
        final int orderRes = other.priority - this.priority;
        if (orderRes == 0) {
            final long publishTimeRes = other.publishTime - this.publishTime;
            if (publishTimeRes == 0) {
                if (TextUtils.isEmpty(other.scene) || TextUtils.isEmpty(this.scene)) {
                    return 0;
                }
                return other.scene.compareTo(this.scene);
            } else {
                // The long difference is turned into ±1 instead of being cast to int, because a
                // cast could truncate it and flip its sign.
                return publishTimeRes > 0 ? 1 : -1;
            }
        }
        return orderRes;
    }

    /**
     * Every key has a default: 0 for numbers, "" for strings, and the ERROR id for enums, which
     * parse then rejects.
     */
    private void initWithJson(JSONObject jsonObject) {
        popID = JsonUtils.getInt(jsonObject, PopupJsonKey.POP_ID, 0);
        sceneType = SceneType.valueOf(JsonUtils.getInt(jsonObject, PopupJsonKey.SCENE_TYPE, SceneType.ERROR.id));
        scene = JsonUtils.getString(jsonObject, PopupJsonKey.SCENE, "");
        validPlatform = JsonUtils.getString(jsonObject, PopupJsonKey.VALID_PLATFORM, "");
        windowType = WindowType.valueOf(JsonUtils.getInt(jsonObject, PopupJsonKey.WINDOW_TYPE, WindowType.ERROR.id));
        contentType = ContentType.valueOf(JsonUtils.getInt(jsonObject, PopupJsonKey.CONTENT_TYPE, ContentType.ERROR.id));
        uri = JsonUtils.getString(jsonObject, PopupJsonKey.URI, "");
        sig = JsonUtils.getString(jsonObject, PopupJsonKey.SIG, "");
        frequency = Frequency.valueOf(JsonUtils.getInt(jsonObject, PopupJsonKey.FREQUENCY, Frequency.ERROR.id));
        priority = JsonUtils.getInt(jsonObject, PopupJsonKey.PRIORITY, 0);
        publishTime = JsonUtils.getLong(jsonObject, PopupJsonKey.PUBLISH_TIME, 0);
        checkUrl = JsonUtils.getString(jsonObject, PopupJsonKey.CHECK_URL, "");
        reportUrl = JsonUtils.getString(jsonObject, PopupJsonKey.REPORT_URL, "");
        nativeStyle = JsonUtils.getString(jsonObject, PopupJsonKey.NATIVE_STYLE, "");
        validTime = JsonUtils.getLong(jsonObject, PopupJsonKey.VALID_TIME, 0);
        expireTime = JsonUtils.getLong(jsonObject, PopupJsonKey.EXPIRE_TIME, 0);
    }
}
