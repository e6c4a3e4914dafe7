/*
 * Holds constants shared across the SDK: metadata labels for APK signing flags, plus defaults such
 * as the metadata key for a custom launch activity and format strings that build a class name from
 * a channel name.
 */
package com.syrotro.gcloud.msdk;

public class IR {
    
    public static class fuse {
        public static final String LABEL_APK_V2_SIGN = "MSDK_V2_SIGN_ENABLE";
        public static final String LABEL_APK_V3_SIGN = "MSDK_V3_SIGN_ENABLE";
    }

    public static class def {

        public static final boolean DEBUG = true;
        public static final int ANDROID = 2;
        public static final String DEFAULT_EMPTY = "";
        /**
         * Metadata key that SchemeActivity reads to choose the activity to start instead of the
         * package's launch intent.
         */
        public static final String CUSTOM_MAIN_ACTIVITY = "MSDK_GAME_ACTIVITY_CLASS_NAME";
        /**
         * %s takes a channel name from MSDK_LIFECYCLE_OBSERVERS, so "Foo" becomes
         * com.syrotro.gcloud.msdk.FooLifeCycleObserver.
         */
        public static final String DEFAULT_PKG_NAME_LIFE_CYCLE = "com.syrotro.gcloud.msdk.%sLifeCycleObserver";
        /**
         * The %s is filled by String.format, so "Foo" gives
         * com.syrotro.gcloud.msdk.friend.FooFriend.
         */
        public static final String DEFAULT_PACKAGE_NAME_FRIEND_FORMAT = "com.syrotro.gcloud.msdk.friend.%sFriend";
    }

}
