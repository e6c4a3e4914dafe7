package com.syrotro.gcloud.msdk.tools;

import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;

/**
 * The api edition's log: the same lines as MSDKPIXLogger.
 */
public class MSDKLog extends MSDKPIXLogger {
}
