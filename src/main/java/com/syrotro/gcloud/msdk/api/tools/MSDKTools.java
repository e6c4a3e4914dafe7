/*
 * Exposes the SDK's tool calls to the game and recovers a guest id from a folder the user picks.
 * Most members are JNI bridges, and the GetConfig overloads forward to IT. requestRecoverGuest
 * calls requestDirectoryPermission, which registers a one-shot lifecycle monitor and opens the
 * system folder picker with request code 2021. The granted tree URI, or an error code, comes back
 * through an MSDKToolsObserver. The recovery observer then scans that folder for guest files,
 * decrypts them and sends the outcome to IT.onPluginRetCallback under TOOLS_OBSERVER_ID.
 */
package com.syrotro.gcloud.msdk.api.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.core.MSDKErrorCode;
import com.syrotro.gcloud.msdk.core.lifecycle.EmptyLifeCycle;
import com.syrotro.gcloud.msdk.core.lifecycle.LifeCycleManager;
import com.syrotro.gcloud.msdk.tools.FileUtils;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKDeviceInfo;
import com.syrotro.gcloud.msdk.tools.MSDKLog;
import com.syrotro.gcloud.msdk.tools.Singleton;

import org.json.JSONObject;

public class MSDKTools {

    /**
     * Observer id that the guest-recovery callback passes to IT.onPluginRetCallback.
     */
    public static final int TOOLS_OBSERVER_ID = 901;
    /**
     * Method id set on every result that leaves the guest-recovery callback, whether it succeeded
     * or failed.
     */
    public static final int TOOLS_GUEST_METHOID_ID = 914;

    /**
     * The two keys below name the fields of the extraJson built when recovery succeeds: the tree
     * URI the user granted and the guest id found.
     */
    public static final String KEY_AUTHORIZED_URI = "authorizedUri";
    public static final String KEY_GUEST_ID = "guestId";
    /**
     * A decrypted guest file must have exactly this many bytes to be accepted; any other length is
     * skipped without logging.
     */
    public static final int GUEST_ID_LENGTH = 36;
    public static final String EXTERNAL_PROVIDER_PATH = "content://com.android.externalstorage.documents/document/primary:";

    /**
     * Declared native, so the body is supplied through JNI rather than Java.
     */
    public static native void setToolsObserver(MSDKToolsObserver toolsObserver);

    public static native boolean isAppInstalled(String aliasPackageName);

    public static native void openDeepLink(String deepLink);

    public static native boolean convertShortUrl(String longLink, String callBackID);

    /**
     * Java picks the overload from the type of defVal: GetConfig("k", 5) takes the int form and
     * GetConfig("k", 5L) the long one. Each forwards unchanged to IT.getConfig.
     */
    public static String GetConfig(String key, String defVal) {
        return IT.getConfig(key, defVal);
    }

    public static boolean GetConfig(String key, boolean defVal) {
        return IT.getConfig(key, defVal);
    }

    public static int GetConfig(String key, int defVal) {
        return IT.getConfig(key, defVal);
    }

    public static long GetConfig(String key, long defVal) {
        return IT.getConfig(key, defVal);
    }

    public static native boolean openPrajnaWebView(String webViewUrl);

    public static native boolean reportPrajna(String data);

    /**
     * get open_id by login channel
     * @param channelName login channel name
     */
    public static native String getLoginChannelOpenID(String channelName);

    public static native String getGuestId() ;
    public static native void setGuestId(String guestId);

    /**
     * ask the user for a directory and recover the guest id from the guest file stored there
     */
    public static void requestRecoverGuest() {
        // The app's package name becomes the folder the picker shows first.
        String initPath = MSDKDeviceInfo.getPackageName(MSDKPlatform.getActivity());
        requestDirectoryPermission(initPath, new MSDKToolsObserver(){

            @Override
            public void onToolsRetNotify(MSDKToolsRet toolsRet) {
                String guestId = null;
                // Any other outcome, such as no activity, an old OS or a cancelled picker, skips
                // the scan and is forwarded unchanged apart from the method id.
                if(toolsRet.retCode == 0 && toolsRet.link!=null){
                    MSDKLog.d("on find guset request call back:" + toolsRet.link);
                    try {
                        //look at every file whose name contains "guest"
                        DocumentFile dir = DocumentFile.fromTreeUri(MSDKPlatform.getActivity(), Uri.parse(toolsRet.link));
                        DocumentFile[] docFiles = dir.listFiles();
                        // The loop does not stop at the first match, so if several files decrypt
                        // to the right length, the last one listed supplies the guest id.
                        for(DocumentFile file:docFiles){
                            // The match is a case-sensitive substring test on the file name, and
                            // directories are skipped.
                            if(file.getName()!=null && file.isFile()&& file.getName().contains("guest")){
                                MSDKLog.d("found guest file:" + file.getUri().toString());
                                byte[] readData = FileUtils.readParcelFile(MSDKPlatform.getActivity(), file.getUri());
                                if(readData==null || readData.length<=0){
                                    MSDKLog.e("read guest file failed:" + guestId);
                                } else{
                                    //decrypt naive
                                    byte[] decryptData = IT.getDecryptData(null, readData);
                                    // The length is checked on the decrypted bytes, before they
                                    // are turned into a String with the default charset.
                                    if(decryptData!=null && decryptData.length == GUEST_ID_LENGTH){
                                        guestId = new String(decryptData);
                                        MSDKLog.d("decrypt success:" + guestId);
                                    }
                                }
                            }
                        }
                        //process and return result
                        if(guestId!=null){
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put(KEY_GUEST_ID, guestId);
                            jsonObject.put(KEY_AUTHORIZED_URI, toolsRet.link);
                            toolsRet.extraJson = jsonObject.toString();
                        } else{
                            // Code 8 covers two cases: no file name matched, or no matching file
                            // read and decrypted to the required length.
                            toolsRet.retCode = 8;
                            toolsRet.retMsg = "failed read or decrypt info";
                        }
                    } catch (Exception e) {
                        // Any exception raised while listing, reading or building the JSON ends
                        // here with code -1 and the exception message.
                        toolsRet.retMsg = e.getMessage();
                        toolsRet.retCode = -1;
                        MSDKLog.e(e.getMessage());
                    }
                }
                // Every branch of this callback reaches this point, so each notification from the
                // picker step produces one plugin callback.
                toolsRet.methodNameID = TOOLS_GUEST_METHOID_ID;
                IT.onPluginRetCallback(TOOLS_OBSERVER_ID, toolsRet, "");
            }
        });
    }

    /**
     * Reports at once when there is no current activity (11), the OS is below 26 (7), there is no
     * lifecycle manager (17) or the picker fails to launch (3). Otherwise the result arrives later
     * through onActivityResult.
     */
    public static void requestDirectoryPermission(String initPath, final MSDKToolsObserver pickCallback){
        if(MSDKPlatform.getActivityCur()==null) {
            MSDKLog.e("Need active activity");
            MSDKToolsRet toolsRet = new MSDKToolsRet(11);
            pickCallback.onToolsRetNotify(toolsRet);
            return;
        }
        // DocumentsContract.EXTRA_INITIAL_URI, used below, needs API 26, so older systems get code
        // 7 and the picker never opens.
        if(Build.VERSION.SDK_INT<26){
            MSDKLog.e("os not support");
            MSDKToolsRet toolsRet = new MSDKToolsRet(7);
            pickCallback.onToolsRetNotify(toolsRet);
            return;
        }

        // Activity results reach this code only through monitors registered with this manager, so
        // without it the callback could never fire.
        final LifeCycleManager lifeCycleManager = Singleton.getSingleton(LifeCycleManager.class);
        if(lifeCycleManager == null){
            MSDKToolsRet toolsRet = new MSDKToolsRet(17);
            MSDKLog.e("error with lifecycle instance");
            pickCallback.onToolsRetNotify(toolsRet);
            return;
        }
        // The monitor removes itself on the first activity result it receives, before it checks
        // the request code, so it handles at most one result.
        final EmptyLifeCycle pickMonitor = new EmptyLifeCycle() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                lifeCycleManager.removeActivityLifeMonitor(this);
                if(data==null)
                    MSDKLog.d("request finish:"+requestCode + " resultCode:"+ resultCode+ " null");
                else
                    MSDKLog.d("request finish:"+requestCode + " resultCode:"+ resultCode+ " "+ data.toString());
                // 2021 must match the request code passed to startActivityForResult below.
                if (requestCode == 2021) {
                    MSDKToolsRet toolsRet = new MSDKToolsRet(0);
                    // A cancelled picker or a missing URI gives code 2, with its message looked up
                    // in MSDKErrorCode.
                    if(resultCode!=Activity.RESULT_OK || data==null || data.getData()==null){
                        toolsRet.retCode = 2;
                        toolsRet.retMsg = MSDKErrorCode.get(toolsRet.retCode);
                    }else{

                        // Read access is kept only if the returned intent grants it, and write is
                        // always requested. Taking a persistable grant keeps access to the folder
                        // after the app or device restarts.
                        final int takeFlags = (data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                        Uri uri = data.getData();
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            final ContentResolver resolver = MSDKPlatform.getActivity().getContentResolver();
                            resolver.takePersistableUriPermission(uri, takeFlags);
                        }
                        toolsRet.link = uri.toString();
                    }
                    pickCallback.onToolsRetNotify(toolsRet);
                }
            }
        };
        // The monitor is registered before the launch so the result cannot arrive unobserved; if
        // the launch fails, the catch unregisters it.
        lifeCycleManager.addActivityLifeMonitor(pickMonitor);
        try{
            Uri initUri = Uri.parse(EXTERNAL_PROVIDER_PATH + initPath);
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initUri);
            MSDKPlatform.getActivityCur().startActivityForResult(intent, 2021);
        }catch (Exception e) {
            MSDKLog.e(e.getMessage());
            lifeCycleManager.removeActivityLifeMonitor(pickMonitor);
            // The monitor has already been removed, so reporting code 3 leaves no stale listener
            // behind.
            MSDKToolsRet toolsRet = new MSDKToolsRet(3);
            pickCallback.onToolsRetNotify(toolsRet);
        }
    }
}
