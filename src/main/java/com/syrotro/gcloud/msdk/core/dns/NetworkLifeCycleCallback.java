package com.syrotro.gcloud.msdk.core.dns;

import com.syrotro.gcloud.msdk.core.lifecycle.EmptyLifeCycle;

/**
 * The network monitor MSDKPlatform registers with the lifecycle; the code gives it no events to
 * act on, so it handles none.
 */
public class NetworkLifeCycleCallback extends EmptyLifeCycle {
}
