package com.syrotro.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用于隐私政策弹窗的 MSDKPolicy V2 Activity
 *
 */
public class MSDKPolicyV2Activity extends MSDKPolicyBaseActivity {
    /**
     * 在线配置参数所在的 assets 配置文件
     */
    private static final String CONFIG_INI = "MSDKConfig.ini";
    /**
     * 隐私政策弹窗管理类
     */
    private Class msdkPopupClazz;
    /**
     * 是否显示某个弹窗
     */
    private Method havePopupMethod;
    /**
     * 隐私政策弹窗回调类
     */
    private Class popupCallbackClazz;
    /**
     * 显示隐私政策弹窗
     */
    private Method showDialogMethodBySceneType;
    /**
     * 获取在线配置信息
     */
    private Method requestRemoteConfigMethod;
    /**
     * 隐私政策弹窗回调对象
     */
    private Object policyPopupCallback;

    /**
     * Order matters: initMSDKPopup sets popupCallbackClazz, which initPopupCallback needs to build
     * the proxy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载 activity_msdk_policy_v2 布局
        int policyActivityId = MSDKPolicyResourceUtil.getLayoutId(this, "activity_msdk_policy_v2");
        setContentView(policyActivityId);
        // 初始化 MSDKPopup 类
        initMSDKPopup(this);
        // 初始化 PopupCallback 回调
        initPopupCallback();

        // Scene type 0 is the same scene that showPolicyDialog passes to showDialogs. With no
        // dialog, the remote config is still requested before moving on.
        if (haveDialog(0)) {
            // 显示隐私政策
            showPolicyDialog();
        } else {
            // 获取在线配置
            requestPopupRemoteConfig();
            // 跳转 Activity
            navigateTargetActivity();
        }
    }

    /**
     * 初始化 MSDKPopup 类
     *
     * @param context 上下文
     */
    private void initMSDKPopup(Context context) {
        // A reflection failure stops at the first missing piece and leaves the later fields null.
        // haveDialog then returns false and the remote config request is skipped.
        try {
            msdkPopupClazz = Class.forName("com.syrotro.gcloud.msdk.popup.MSDKPopup");
            if (msdkPopupClazz != null) {
                // 初始化 MSDKPopup 类
                Method initMethod = msdkPopupClazz.getMethod("init", Context.class);
                if (initMethod != null) {
                    // init runs before havePopupWindow is looked up, so a throwing init leaves
                    // every method field null.
                    initMethod.invoke(null, context);
                }

                // 初始化 MSDKPopup#havePopupWindow 方法
                havePopupMethod = msdkPopupClazz.getMethod("havePopupWindow", Context.class, int.class);

                // 初始化 IMSDKPopupWindowCallback 类
                popupCallbackClazz = Class.forName("com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback");
                if (popupCallbackClazz != null) {
                    // 使用指定场景类型显示弹框
                    showDialogMethodBySceneType = msdkPopupClazz.getMethod("showDialogs",
                            Activity.class, int.class, popupCallbackClazz);
                }

                // 请求在线配置
                requestRemoteConfigMethod =
                        msdkPopupClazz.getMethod("requestRemoteConfig", String.class, String.class, String.class);
            }
        } catch (ClassNotFoundException e) {
            MSDKPolicyLog.e(e.toString());
        } catch (NoSuchMethodException e) {
            MSDKPolicyLog.e(e.toString());
        } catch (InvocationTargetException e) {
            MSDKPolicyLog.e(e.toString());
        } catch (IllegalAccessException e) {
            MSDKPolicyLog.e(e.toString());
        }
    }

    /**
     * 初始化 PopupCallback 回调
     */
    private void initPopupCallback() {
        // 隐私弹窗代理回调
        MSDKPolicyPopupCallbackProxy policyCallback = new MSDKPolicyPopupCallbackProxy() {
            // Confirm order: request remote config, turn device info on, report the click, then
            // ask for runtime permissions.
            @Override
            public void onConfirm() {
                // 请求在线配置
                requestPopupRemoteConfig();
                // 开启设备信息采集
                MSDKPolicyTDMHelper.enableDeviceInfo(true);

                MSDKPolicyLog.i("initPermissionLayout - user click confirm button");
                Map<String, String> evenInfoMap = MSDKPolicyTDMHelper.getEventMap(
                        "PermissionLayout-onConfirmBtnClick");
                MSDKPolicyTDMHelper.reportEvent(evenInfoMap);
                // 获取运行时 Android 系统权限
                String[] permissions =
                        requiredPermissions.toArray(new String[requiredPermissions.size()]);
                requestPermissions(permissions);
            }

            // Rejecting turns device info off and closes this page without navigating to the
            // target activity.
            @Override
            public void onCancel() {
                // 关闭设备信息采集
                MSDKPolicyTDMHelper.enableDeviceInfo(false);

                MSDKPolicyLog.i("initPolicyLayout - user click reject button");
                Map<String, String> evenInfoMap = MSDKPolicyTDMHelper.getEventMap(
                        "PolicyLayout-onRejectBtnClick");
                MSDKPolicyTDMHelper.reportEvent(evenInfoMap);
                // 结束隐私政策页
                finish();
            }
        };
        // 通过动态代理方式实现隐私查看回调接口
        policyPopupCallback = Proxy.newProxyInstance(this.getClassLoader(),
                new Class[]{popupCallbackClazz}, policyCallback);
    }

    /**
     * 根据场景类型来判断是否有弹框需要显示
     *
     * @return true  - 有弹框
     * false - 无弹框
     */
    private boolean haveDialog(int sceneType) {
        // A missing method or a failed call counts as no dialog.
        if (havePopupMethod == null) {
            return false;
        }

        boolean result = false;
        try {
            result = (Boolean) havePopupMethod.invoke(null, this, sceneType);
        } catch (IllegalAccessException e) {
            MSDKPolicyLog.e(e.toString());
        } catch (InvocationTargetException e) {
            MSDKPolicyLog.e(e.toString());
        }
        return result;
    }

    /**
     * 显示隐私政策弹窗
     */
    private void showPolicyDialog() {
        // Device info is switched on and the show event reported before the dialog appears,
        // whichever button the user later picks.
        MSDKPolicyTDMHelper.enableDeviceInfo(true);
        Map<String, String> evenInfoMap =
                MSDKPolicyTDMHelper.getEventMap("showPolicyDialog");
        MSDKPolicyTDMHelper.reportEvent(evenInfoMap);
        try {
            // Scene 0 matches the haveDialog(0) check in onCreate.
            showDialogMethodBySceneType.invoke(null, this, 0, policyPopupCallback);
        } catch (IllegalAccessException e) {
            MSDKPolicyLog.e(e.toString());
        } catch (InvocationTargetException e) {
            MSDKPolicyLog.e(e.toString());
        }
    }

    /**
     * 从配置文件中获取配置,然后请求在线配置
     */
    private void requestPopupRemoteConfig() {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // 加载配置文件
            is = getAssets().open(CONFIG_INI);
            // Reads the file with the platform default charset.
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);

            // 初始化正则表达式
            Pattern popUrlPattern = Pattern.compile("^MSDK_POP_URL\\s*=\\s*(\\S+)$");
            // Lines are trimmed first and each pattern must match the whole line. For example,
            // "MSDK_GAME_ID = 1234" yields "1234", while a game ID containing letters or an SDK
            // key with a hyphen is ignored.
            Pattern gameIDPattern = Pattern.compile("^MSDK_GAME_ID\\s*=\\s*(\\d+)$");
            Pattern sdkKeyPattern = Pattern.compile("^MSDK_SDK_KEY\\s*=\\s*(\\w+)$");

            // 初始化变量
            String popUrl = "";
            // Keys absent from the file are passed to requestRemoteConfig as empty strings.
            String gameID = "";
            String sdkKey = "";
            String line;
            // If a key appears more than once, the last matching line wins.
            while ((line = br.readLine()) != null) {
                // 去除配置文件行前后的空格
                line = line.trim();
                Matcher popUrlMatcher = popUrlPattern.matcher(line);
                Matcher gameIDMatcher = gameIDPattern.matcher(line);
                Matcher sdkKeyMatcher = sdkKeyPattern.matcher(line);
                if (popUrlMatcher.find()) {
                    // 在配置文件中获取 MSDK_POP_URL 配置
                    popUrl = popUrlMatcher.group(1);
                } else if (gameIDMatcher.find()) {
                    // 在配置文件中获取 MSDK_GAME_ID 配置
                    gameID = gameIDMatcher.group(1);
                } else if (sdkKeyMatcher.find()) {
                    // 在配置文件中获取 MSDK_SDK_KEY 配置
                    sdkKey = sdkKeyMatcher.group(1);
                }
            }

            // 根据 MSDKConfig.ini 文件配置请求远程配置
            if (requestRemoteConfigMethod != null) {
                try {
                    requestRemoteConfigMethod.invoke(null, popUrl, gameID, sdkKey);
                } catch (IllegalAccessException e) {
                    MSDKPolicyLog.e(e.toString());
                } catch (InvocationTargetException e) {
                    MSDKPolicyLog.e(e.toString());
                }
            }
        } catch (IOException e) {
            // A missing MSDKConfig.ini ends up here, so no remote config request is made.
            MSDKPolicyLog.e(e.toString());
        } finally {
            // Streams close in reverse order of opening. Each close is guarded so that one failure
            // does not skip the rest.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    MSDKPolicyLog.e(e.toString());
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    MSDKPolicyLog.e(e.toString());
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    MSDKPolicyLog.e(e.toString());
                }
            }
        }
    }
}
