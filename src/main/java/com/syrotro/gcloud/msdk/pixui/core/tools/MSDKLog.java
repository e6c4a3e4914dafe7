/*
 * Routes SDK log calls to the native logger once NDKHelper reports the native side ready, and to
 * MSDKPIXLogger before that. Two static flags gate output: isCloseLog silences every level, and
 * isDebug must also be on for i and d. Each setter stores its flag in Java but forwards it to
 * native only if native is ready at that moment, and this class never re-sends it later. On the
 * native path, nativeXLog adds the file, line and method taken from the call stack.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import com.syrotro.gcloud.msdk.pixui.core.NDKHelper;
import com.syrotro.gcloud.msdk.pixui.core.log.MSDKPIXLogger;

public class MSDKLog {
    private static final String TAG = "MSDKPIX";
    /**
     * Level codes sent to the native logger: e, w, i and d send 4, 3, 2 and 1.
     */
    public static final int DEBUG_LEVEL = 1;
    public static final int INFO_LEVEL = 2;
    public static final int WARN_LEVEL = 3;
    public static final int ERROR_LEVEL = 4;
    public static final int NONE_LEVEL = 5;
    static int level = ERROR_LEVEL;
    static  Boolean isCloseLog = false;
    static  Boolean isDebug = false;
    // ============================================================
    // public methods
    // ============================================================
    public static boolean getIsDebug() {
        return isDebug;
    }
    public static boolean getIsCloseLog() {
        return isCloseLog;
    }

    public static void setIsCloseLog(boolean isCloseLog) {

        MSDKLog.isCloseLog = isCloseLog;
        //determine you c++  class is ready
        if (NDKHelper.isCppReady()) {
            nativeSetIsCloseLog(isCloseLog);
        }

    }

    public static void setIsDebug(boolean isDebug) {

        MSDKLog.isDebug = isDebug;
        if (NDKHelper.isCppReady()) {
            nativeSetIsDebug(isDebug);
        }

    }

    /**
     * Unlike the two flags, the XLog and game ID settings keep no Java copy, so a call made before
     * native is ready is lost.
     */
    public static void setIsUseXLog(boolean isUseXLog ){
        //determine you c++  class is ready
        if (NDKHelper.isCppReady() ){
            nativeUseXLog(isUseXLog);
        }
    }
    public static void setGameID(int gameID ){
        //determine you c++  class is ready
        if (NDKHelper.isCppReady() ){
            nativeSetGameID(gameID);
        }
    }

    public static void e(String traceId, String msg) {
        if (getIsCloseLog()) {
            return;
        }
        if (NDKHelper.isCppReady()) {
            nativeXLog( ERROR_LEVEL, traceId, msg);

        } else {
            MSDKPIXLogger.e(traceId,msg);
        }
    }

    public static void w(String traceId, String msg) {
        if (getIsCloseLog()) {
            return;
        }

        if (NDKHelper.isCppReady()) {
            nativeXLog( WARN_LEVEL, traceId, msg);

        } else {
            MSDKPIXLogger.w(traceId,msg);
        }
    }

    public static void i(String traceId, String msg) {
        if (getIsCloseLog() || (!getIsDebug())) {
            return;
        }

        if (NDKHelper.isCppReady()) {
            nativeXLog( INFO_LEVEL, traceId, msg);

        } else {
            MSDKPIXLogger.i(traceId,msg);
        }
    }

    public static void d(String traceId, String msg) {
        if (getIsCloseLog() || (!getIsDebug())) {
            return;
        }

        if (NDKHelper.isCppReady()) {
            nativeXLog(DEBUG_LEVEL, traceId, msg);

        } else {
            MSDKPIXLogger.d(traceId,msg);
        }
    }
    /**
     * Already receives file, line and function, so it skips the stack lookup and calls native
     * without checking NDKHelper.isCppReady(); the native library must be loaded first. Null
     * strings become "", loglevel is narrowed to int, and fileline is truncated, so 42.9 becomes
     * 42.
     */
    public static void logging(long loglevel, String traceid, String filename, double fileline,String funcName,String msg) {
        if (getIsCloseLog()) {
            return;
        }

        if (traceid == null || traceid.isEmpty()){
            traceid="";
        }
        if (filename == null || filename.isEmpty()){
            filename="";
        }
        if (funcName == null || funcName.isEmpty()){
            funcName="";
        }
        if (msg == null || msg.isEmpty()){
            msg="";
        }

        nativeXLog( (int)loglevel, traceid, filename, (int)fileline,funcName,msg);

    }
    // ============================================================
    // native methods
    // ============================================================
    private static void  nativeXLog(int level, String traceId, String msg) {
        try{
            if (traceId == null || traceId.isEmpty()){
                traceId="";
            }
            if (msg == null || msg.isEmpty()){
                msg="";
            }
            final int TRACE_STACK_DEPTH = 5; //调用栈深度，追溯到调用本方法的具体函数名
            String funcName = "UnknownFunction";
            String fileName ="Unknown.java";
            int lineNum = -1;
            StackTraceElement[] steArr = Thread.currentThread().getStackTrace();
            if( steArr.length > TRACE_STACK_DEPTH ) {
                StackTraceElement ste = steArr[ TRACE_STACK_DEPTH ];
                fileName =  ste.getFileName();
                lineNum = ste.getLineNumber();
                funcName = ste.getMethodName();
            }
            nativeXLog( level, traceId, fileName, lineNum,funcName, msg);
        }catch (Exception e){

        }

    }
    /**
     * Bound from the native library; calling one before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    private static native void nativeXLog( int level, String traceId,String fileName,int lineNum, String funcName,String msg);
    private static native void nativeUseXLog( boolean isUseXLog);
    private static native void nativeSetIsDebug(boolean isDebug);
    private static native void nativeSetIsCloseLog(boolean isCloseLog);
    private static native void nativeSetGameID(int gameID);
}
