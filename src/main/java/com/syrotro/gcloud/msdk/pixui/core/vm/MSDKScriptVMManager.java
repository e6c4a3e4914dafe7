/*
 * Owns one PixUI embedded script VM for the whole process. startUp installs the log bridge and
 * starts the embedded manager, then loadVM creates the VM and runs either the hot-updated script
 * or the preset one. Success is reported only once the native library has loaded. Both methods use
 * double-checked locking on initLock and vmInited, so only the first completed loadVM creates a
 * VM. Async messages sent before the library loads are queued and flushed in order afterwards;
 * sync sends go straight to the VM and return an empty string when none exists.
 */
package com.syrotro.gcloud.msdk.pixui.core.vm;

import android.app.Activity;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKLog;
import com.syrotro.gcloud.msdk.pixui.core.tools.MSDKPIXInit;
import com.pixui.embedded.PxEbdScriptVMListener;
import com.pixui.embedded.PxEmbdScriptVM;
import com.pixui.embedded.PxEmbeddedMgr;
import com.pixui.embedded.PxLog;
import com.pixui.embedded.PxLogDelegate;

import java.util.ArrayList;

public class MSDKScriptVMManager {

    /**
     * Null until loadVM creates it. The direct send in setCacheMessage has no null check and
     * relies on isCache being cleared only inside sendCacheMessage's vm != null branch.
     */
    private static volatile PxEmbdScriptVM vm;
    private static Object initLock = new Object();
    /**
     * Only loadVM sets this, and it does so at its end; startUp checks it but never sets it.
     */
    private static volatile boolean vmInited = false;
    /**
     * While true, async messages arriving before the native library has loaded are queued in
     * cacheMessages; both are guarded by arrayLock.
     */
    private static volatile boolean isCache = true;
    private static ArrayList<String> cacheMessages = new ArrayList<>();
    private static Object arrayLock = new Object();

    /**
     * When false, loadVM skips HotUpdate and runs the preset asset path directly.
     */
    private static boolean isHotUpdateEnable = true;

    /**
     * 启动 PixUI 框架
     */
    public static void startUp() {
        if (!vmInited) {
            synchronized (initLock) {
                if (!vmInited) {
                    // Because startUp never sets vmInited, every call made before loadVM finishes
                    // re-runs this and generates a new device UUID.
                    MSDKPIXHotUpdateManager.initParams();
                    // The check keeps the log delegate and StartUp from being applied twice to an
                    // engine that is already running.
                    if (!PxEmbeddedMgr.IsStartUp()) {
                        //设置日志的输出代理
                        PxLog.SetLogDelegate(new PxLogDelegate() {
                            public void Log(String string) {
                                MSDKLog.d("", string);
                            }

                            public void Warn(String string) {
                                MSDKLog.w("", string);
                            }

                            public void Error(String string) {
                                MSDKLog.e("", string);
                            }
                        });
                        Activity activity = MSDKPlatform.getActivityCur();
                        // With no current activity the engine is not started and nothing is
                        // reported; a later startUp call tries again.
                        if (activity != null) {
                            PxEmbeddedMgr.StartUp(activity, 0);
                        }
                    }
                }
            }
        }
    }

    /**
     * 启动JS虚拟机
     */
    public static void loadVM(IMSDKVMListener listener) {
        if (!vmInited) {
            synchronized (initLock) {
                if (!vmInited) {
                    //创建js虚拟机，设置js虚拟机的回调
                    vm = PxEmbeddedMgr.CreatePxVM(new PxEbdScriptVMListener() {
                        public void OnOpen(String host, String addr, String protocol, boolean useSSL) {
                        }

                        public void OnClose() {
                        }

                        public void OnLoadComplete(String url, boolean isSucc) {
                            if (!isSucc) {
                                if (listener != null) listener.onVmInitComplete(false, (url == null)?"create vm failed":url);
                            }
                        }

                        public void OnInternalError(int code, String message) {
                            // Every internal error is reported as an init failure, whatever its
                            // code; a null message is replaced by the fixed text.
                            if (listener != null) listener.onVmInitComplete(false, (message == null)?"pfbs is corrupted":message);

                        }
                        public void OnMessage(String msg) {
                            if (listener != null) listener.onReceiveMessage(msg);
                        }
                    });

                    //执行js文件
                    String presetAssetsPath = MSDKPIXHotUpdateManager.presetAssetsPath;
                    if (isHotUpdateEnable) {
                        try {
                            // A null or empty uri, or any exception from HotUpdate, leaves the
                            // preset asset path in place.
                            String uri = PxEmbeddedMgr.HotUpdate(MSDKPIXHotUpdateManager.getHotUpdateParams(), 1000);
                            if (!TextUtils.isEmpty(uri)) {
                                presetAssetsPath = uri;
                            } else {
                                MSDKLog.e("", "hot-update uri is empty!");
                            }
                        } catch (Exception e) {
                            presetAssetsPath = MSDKPIXHotUpdateManager.presetAssetsPath;
                            MSDKLog.e("", "hot update failed!");
                        }
                    }
                    // The script is started before the library listener is registered.
                    vm.DoFile(presetAssetsPath);

                    // On library load, queued messages are flushed before the listener hears
                    // success, so the script receives them first.
                    MSDKPIXInit.registerLibLoadListener(new MSDKPIXInit.LibLoadListener() {
                        @Override
                        public void onLibLoaded() {
                            sendCacheMessage();
                            if (listener != null) listener.onVmInitComplete(true, "success");
                        }
                    });

                    // This is set even if the script load later fails, so a repeated loadVM call
                    // never creates a second VM.
                    vmInited = true;
                }
            }
        }
    }

    public static void sendAsyncMessage(String message) {
        // A direct send needs both a VM and the loaded library; otherwise setCacheMessage either
        // queues the message or handles it per isCache.
        if (vm != null && MSDKPIXInit.isLoadLibDone()) {
            vm.SendMessage(message, 0);
        } else {
            setCacheMessage(message);
        }
    }

    //同步消息 等待返回
    public static String sendSyncMessage(String message) {
        String result = "";
        if (vm != null) {
            // A waitTime of -1 blocks for the VM's reply. There is no check that the library has
            // loaded, and the result is "" when no VM exists.
            result = vm.SendMessage(message, -1);
        }
        return result;
    }

    // 发送消息，waitTime 作为等待时间传给虚拟机：-1 为同步等待返回，0 为异步不等待返回
    public static String sendMessage(String data, int waitTime) {
        String result = "";

        if (vm != null) {
            // Returns "" when no VM exists; otherwise it returns whatever SendMessage returns for
            // the given waitTime.
            result = vm.SendMessage(data, waitTime);
        }

        return result;
    }


    /**
     * Called only from the library-loaded callback. If vm is still null, nothing is flushed and
     * isCache stays true.
     */
    private static void sendCacheMessage() {
        if (vm != null) {
            synchronized (arrayLock) {
                // Queued messages are sent in arrival order, each asynchronously with waitTime 0.
                for (String msg : cacheMessages) {
                    vm.SendMessage(msg, 0);
                }
                // From here on, setCacheMessage queues nothing: a message that raced this flush goes
                // straight to the VM while the library is loaded, and any other is discarded.
                isCache = false;
            }
        }
    }


    private static void setCacheMessage(String message) {
        synchronized (arrayLock) {
            // Checking under arrayLock means a message can't be added after the flush loop has
            // run, so none is left unsent in the list.
            if (isCache) {
                cacheMessages.add(message);
            } else if (MSDKPIXInit.isLoadLibDone()) {
                vm.SendMessage(message, 0);
            }
        }
    }

}
