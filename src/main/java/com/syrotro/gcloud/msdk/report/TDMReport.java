/*
 * Sends analytics events to TDataMaster under a source id read from configuration. init
 * initializes the SDK with the current activity, sets its log level from a debug flag and
 * registers the plugin version. reportEvent drops events with an empty name, then takes one of
 * three paths based on the params map: it sends a string value as binary bytes, reads a whole file
 * and sends it as binary, or sends an ordinary key-value event. Push tokens are only logged.
 */
package com.syrotro.gcloud.msdk.report;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.core.Report.ReportInterface;
import com.syrotro.gcloud.msdk.report.tdm.BuildConfig;
import com.syrotro.gcloud.msdk.tools.FileUtils;
import com.syrotro.gcloud.msdk.tools.IT;
import com.syrotro.gcloud.msdk.tools.MSDKLog;
import com.tdatamaster.tdm.TDataMaster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class TDMReport implements ReportInterface {

    /* 上报使用的渠道 */
    private final String MSDK_TDM_CHANNEL = "TDM";
    private final String REPORT_TDM_SRC_ID = "TDM_SRC_ID";
    private final String MSDK_TDM_DEBUG = "TDM";

    /**
     * 初始化Report
     **/
    public void init() {
        MSDKLog.d("TDM init start");
        TDataMaster.getInstance().initialize(MSDKPlatform.getActivity());

        //是否开启调试，默认false不开启调试
        boolean tdmDebugMode = IT.getDebugConfig(MSDK_TDM_DEBUG, false);
        // With the debug flag at its default of false, the level is 3; turning debug on gives 1.
        TDataMaster.getInstance().setLogLevel(tdmDebugMode ? 1 : 3);

        IT.reportPlugin(BuildConfig.VERSION_NAME, MSDK_TDM_CHANNEL, TDataMaster.getInstance().getTDMSDKVersion(), null, null);
    }

    @Override
    public void reportEvent(String eventID, final String eventName, HashMap<String, String> params, final boolean isRealTime, String extraParams) {
        MSDKLog.d("[" + eventID + "] reportEvent eventName : " + eventName + ", isRealTime : " + isRealTime + ", params : " + (params != null ? params.toString() : "NULL") + " extraJson : " + extraParams);
        if (IT.isEmpty(eventName)) {
            MSDKLog.e("eventName is empty, return");
            return;
        }

        // The id is looked up on every event; a missing value yields 0, which is logged but still
        // passed to TDataMaster.
        int srcId = getSrcId();
        MSDKLog.d("TMD SrcId : "+srcId);

        // The binary key takes precedence over the file key. Params, null included, go out as a
        // plain event only when neither key is present.
        if(params != null && params.containsKey("MSDKReportBinary")){
            // 需要上报二进制数据
            String dataStr = params.get("MSDKReportBinary");
            // getBytes uses the platform default charset, UTF-8 on Android, so a non-ASCII string
            // gives more bytes than characters.
            byte[] data = dataStr.getBytes();
            reportBinary(eventName, srcId, data);
        }
        else if(params != null && params.containsKey("MSDKReportFile")) {
            String filePath = params.get("MSDKReportFile");
            reportFile(eventName, srcId, filePath);

        }
        else {
            TDataMaster.getInstance().reportEvent(srcId, eventName, params);
        }
    }

    /**
     * A missing or unreadable file is logged and skipped. Otherwise the whole file is sent as
     * binary.
     */
    private void reportFile(String eventName, int srcId, String filePath) {
        if (!FileUtils.isFileExist(filePath)) {
            MSDKLog.e("file is not exists, return");
            return;
        }
        // readFile returns null after an IO error or a short read. An empty file gives a
        // zero-length array, which is still sent.
        byte[] data =  readFile(filePath);
        if (data == null) {
            return;
        }
        reportBinary(eventName, srcId, data);
    }

    private void reportBinary(String eventName, int srcId, byte[] data) {
        // The full array length is passed, so the whole buffer is sent.
        TDataMaster.getInstance().reportBinary(srcId, eventName, data, data.length);
    }

    private int getSrcId() {
        int srcId = IT.getConfig(REPORT_TDM_SRC_ID, 0);
        // Zero is both the config default and the value for a missing id.
        if (srcId == 0) {
            MSDKLog.e("TDM SRC_ID is null");
        }
        return srcId;
    }

    /**
     * 读取文件中的内容
     */
    private byte[] readFile(String filePath)
    {
        FileInputStream fis = null;
        byte[] buff = null;
        File file = new File(filePath);
        try {
            fis = new FileInputStream(file);
            // available() sizes the buffer. The single read must fill it, or the result is
            // discarded.
            buff = new byte[fis.available()];
            if(fis.read(buff) != buff.length) {
                MSDKLog.e("read from file error");
                buff = null;
            }

        } catch (FileNotFoundException e) {
            // buff is still null here, because the stream never opened.
            MSDKLog.e(e.getMessage());

        } catch (IOException e) {
            MSDKLog.e("error occur while file read, message : " + e.getMessage());
            buff = null;
        } finally {
            // Close runs on every path. A close failure is only logged, so a fully read buffer is
            // still returned.
            try {
                if (fis != null)
                    fis.close();

            } catch (IOException e) {
                MSDKLog.e("error occur while close file, message : " + e.getMessage());
            }
        }
        return buff;
    }

    @Override
    public void setPushToken(String seqID, String token) {
        // This channel has no use for push tokens, so the call is logged and ignored.
        MSDKLog.d("[ " + seqID + " ] TDMReport push token, not need");
    }
}
