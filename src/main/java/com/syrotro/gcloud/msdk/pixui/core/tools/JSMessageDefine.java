package com.syrotro.gcloud.msdk.pixui.core.tools;

/**
 * The method ids sent to the JS side with each message. Ids are distinct within each type, since
 * the other side pulls cached parameters by id.
 */
public class JSMessageDefine {

    public enum LifeCycleMethod {
        onCreate(1),
        onNewIntent(2),
        onActivityResult(3),
        onRequestPermissionsResult(4),
        onReceiveIntent(5),
        onActivityCreated(6),
        onActivityStarted(7),
        onActivityResumed(8),
        onActivityPaused(9),
        onActivityStopped(10),
        onActivitySaveInstanceState(11),
        onActivityDestroyed(12);

        private final int value;

        LifeCycleMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum SensitiveMethod {
        setCouldCollectSensitiveInfo(1),
        setSensitiveInfo(2),
        setCollectSensitiveInfo(3);

        private final int value;

        SensitiveMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
