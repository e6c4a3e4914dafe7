package com.syrotro.gcloud.msdk.pixui.core.tools.apkchannel.v1;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Reads the channel id of a v1-signed APK: it is stored as the zip comment, which v1 signing does
 * not cover.
 */
public class ApkExternalInfoTool {

    /**
     * Returns the comment trimmed, or null when the APK has none.
     */
    public static String readChannelId(File apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            String comment = zip.getComment();
            return comment == null ? null : comment.trim();
        }
    }
}
