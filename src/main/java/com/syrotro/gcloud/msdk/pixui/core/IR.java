/*
 * Groups shared constants. Def holds a platform code, an empty default, the meta-data name for the
 * main Activity, and two format strings whose %s is filled with a name to build class names. Fuse
 * holds the keys that switch APK V2 and V3 signing.
 */
package com.syrotro.gcloud.msdk.pixui.core;

/**
 * 一些需要统一管理的的定义
 */
public class IR {

    /**
     * 组件名宏
     */
    public static class Def {

        //调试模式
        public static final boolean DEBUG = true;

        public static final int ANDROID = 2;

        //默认为空的时候
        public static final String DEFAULT_EMPTY = "";

        //默认配置主Activity的Meta名称
        public static final String CUSTOM_MAIN_ACTIVITY = "MSDK_GAME_ACTIVITY_CLASS_NAME";

        //默认LifeCycle的包名
        public static final String DEFAULT_PKG_NAME_LIFE_CYCLE = "com.syrotro.gcloud.msdk.%sLifeCycleObserver";

        //默认好友包名
        public static final String DEFAULT_PACKAGE_NAME_FRIEND_FORMAT = "com.syrotro.gcloud.msdk.friend.%sFriend";
    }


    //APK签名开关
    public static class Fuse{

        public static final String LABEL_APK_V2_SIGN = "MSDK_V2_SIGN_ENABLE";

        public static final String LABEL_APK_V3_SIGN = "MSDK_V3_SIGN_ENABLE";
    }

}
