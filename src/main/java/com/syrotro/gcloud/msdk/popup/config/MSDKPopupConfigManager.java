/*
 * Builds the popup configuration set that the rest of the popup code reads through
 * getPopupConfigSet, and keeps it up to date. loadPopupConfig runs on the calling thread: it reads
 * the encrypted config file under the app's files directory, merges it with the bundled assets
 * config, and publishes the result. startUpdateConfigSet then works on a background thread. It
 * re-downloads stale HTML content for the current set, fetches the remote set, merges that with
 * the assets set, writes it encrypted to the same file and publishes it. The assets set is cached
 * in a field by the startup load and reused by the remote path. CheckPopupConfigCallback repairs
 * content files that fail a legality check, either from assets or over HTTP.
 */
package com.syrotro.gcloud.msdk.popup.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.network.MSDKPopupHttpUtils;
import com.syrotro.gcloud.msdk.popup.network.bean.PopupsInfoRet;
import com.syrotro.gcloud.msdk.popup.utils.FileUtils;
import com.syrotro.gcloud.msdk.popup.utils.HttpUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKCryptUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupSpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSDKPopupConfigManager {
    private static final String POPUP_CONFIG_DIR = "popup";
    private static final String POPUP_CONFIG_FILENAME = "MSDKPopup.config";
    /**
     * Asset-relative path read through FileUtils.readAssets; the downloaded and merged config is
     * stored instead at popup/MSDKPopup.config under the files directory, built by
     * getMSDKPopupConfigFile.
     */
    private static final String LOCAL_POPUP_CONFIG = POPUP_CONFIG_DIR + "/MSDKPopupLocal.config";

    /**
     * Holds the published set; both the startup load and the background thread store into it with
     * set, and the thread also re-sets the same object after changing its configs in place.
     */
    private MSDKModelHolder<MSDKPopupConfigSet> popupConfigSetHolder;
    private Context context;
    /**
     * Filled by loadLocalConfigSet (possibly with null) and, when still null, by
     * checkAndUpdateConfigSet; it serves as the merge source and as the set whose ONCE signatures
     * are kept in the display store.
     */
    private MSDKPopupConfigSet assetsPopupConfigSet;

    public MSDKPopupConfigManager(Context context) {
        this.context = context;
        this.popupConfigSetHolder = new MSDKModelHolder<>();
    }

    /**
     * Returns null until loadPopupConfig or the background update has stored a set.
     */
    public MSDKPopupConfigSet getPopupConfigSet() {
        return this.popupConfigSetHolder.get();
    }

    /**
     * When neither the stored file nor the assets yield a set, the holder keeps whatever it held
     * before, null on first use.
     */
    public void loadPopupConfig() {
        MSDKPopupConfigSet localPopupConfigSet = loadLocalConfigSet();
        if (localPopupConfigSet != null) {
            popupConfigSetHolder.set(localPopupConfigSet);
        }
    }

    /**
     * Run loadPopupConfig first: without a current set the thread skips the HTML refresh and only
     * the remote fetch can publish anything; the thread is started at maximum priority.
     */
    public void startUpdateConfigSet() {
        Thread initPopupConfigThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //检查弹窗存储文章是否过期
                MSDKPopupConfigSet currentPopupConfigSet = popupConfigSetHolder.get();
                if (currentPopupConfigSet != null) {
                    for (MSDKPopupConfig config : currentPopupConfigSet.popupConfigs) {
                        // Only HTML configs that fail isValid are re-downloaded from their uri;
                        // the body is encrypted and written to the config's own file path, and
                        // other content types are left to the legality callbacks.
                        if (!config.isValid() && config.contentType == MSDKPopupConfig.ContentType.HTML) {
                            HttpUtils.Response response = MSDKPopupHttpUtils.doGet(Uri.parse(config.uri));
                            if (response != null) {
                                if (response.status == HttpUtils.Response.HTTP_OK) {
                                    if (!TextUtils.isEmpty(response.content)) {
                                        String encryptContent =
                                                MSDKCryptUtils.encrypt(context, response.content);
                                        FileUtils.write(config.getPopupFilePath(context), encryptContent.getBytes());
                                    }
                                }
                            }
                            // Runs whether or not the download succeeded, so the config's state
                            // reflects whatever file is now on disk.
                            config.checkLegality(context);
                        }
                    }
                    // The same object is stored again so the holder publishes the in-place updates
                    // made above.
                    popupConfigSetHolder.set(currentPopupConfigSet);
                }

                //载入远程弹窗
                MSDKPopupConfigSet remoteConfigSet = checkAndUpdateConfigSet();
                // A failed remote load leaves the refreshed current set published; a success
                // replaces it entirely.
                if (remoteConfigSet != null) {
                    popupConfigSetHolder.set(remoteConfigSet);
                }
            }
        });

        initPopupConfigThread.setPriority(Thread.MAX_PRIORITY);
        initPopupConfigThread.start();
    }

    /**
     * Returns null when the file is missing or empty, cannot be decrypted, or when its decrypted
     * text is not valid JSON. When decryption reports an update, the file is rewritten with the content encrypted
     * again.
     */
    private MSDKPopupConfigSet loadConfigSetFromFile(final File file) {
        MSDKPopupConfigSet popupConfigSet = null;
        if(file.exists()) {
            byte[] rawData = FileUtils.read(file);
            if (rawData != null && rawData.length > 0) {
                // Invoked by decrypt when it reports that the stored data should be re-encrypted;
                // the plaintext is encrypted again and written back to the same absolute path so
                // the next read uses the new form.
                String content = MSDKCryptUtils.decrypt(context, rawData, new MSDKCryptUtils.OnUpdateEncryptionListener() {
                    @Override
                    public void onUpdate(byte[] decryptedData) {
                        String newEncryptedContent = MSDKCryptUtils.encrypt(context, decryptedData);
                        FileUtils.write(file.getAbsolutePath(), newEncryptedContent.getBytes());
                    }
                });
                if (content == null) {
                    return null;
                }
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    popupConfigSet = new MSDKPopupConfigSet(jsonObject);
                } catch (JSONException e) {
                    // The parse error is only logged; popupConfigSet stays null and is returned as
                    // null.
                    MSDKPopupLog.e(e.toString());
                }
            }
        }
        return popupConfigSet;
    }

    /**
     * Deletes each file in the HTML content directory whose absolute path string does not exactly
     * equal the popup file path of one of the given configs; a null or empty list returns early,
     * so an empty set never clears the directory.
     */
    private void deleteNoUseConfigFile(ArrayList<MSDKPopupConfig> mergedConfigs) {
        //删除无效弹窗配置对应文件
        if(mergedConfigs == null || mergedConfigs.size() <= 0){
            return;
        }

        File htmlFileDir = MSDKPopupConfig.getHtmlFileDir(context);
        if(htmlFileDir.exists() && htmlFileDir.isDirectory()){
            HashSet<String> configsFilePathSet = new HashSet<>(mergedConfigs.size());
            for (MSDKPopupConfig config: mergedConfigs) {
                String popupFilePath = config.getPopupFilePath(context);
                configsFilePathSet.add(popupFilePath);
            }

            // listFiles returns null when the directory cannot be listed, in which case nothing is
            // deleted.
            File[] childFiles = htmlFileDir.listFiles();
            if (childFiles != null) {
                for (File childFile: childFiles){
                    if(!configsFilePathSet.contains(childFile.getAbsolutePath())){
                        childFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Precedence is the stored file merged with assets, otherwise assets alone: a missing file, an
     * undecryptable file or a not-inited stored set all fall back to the assets set, which may
     * itself be null.
     */
    private MSDKPopupConfigSet loadLocalConfigSet() {
        assetsPopupConfigSet = loadAssetsConfigSet();
        File popupConfigFile = getMSDKPopupConfigFile();
        if (popupConfigFile.exists()) {
            MSDKPopupConfigSet localPopupConfigSet = loadConfigSetFromFile(popupConfigFile);
            //合并弹窗配置
            if (localPopupConfigSet != null && localPopupConfigSet.isInited()) {
                if (assetsPopupConfigSet != null) {
                    // Assets entries add scenes that are missing from the stored set and override
                    // stored entries whose publishTime is older.
                    localPopupConfigSet = checkEffectivenessAndMerge(localPopupConfigSet, assetsPopupConfigSet);
                    deleteRedundancyOneTimeRecords(localPopupConfigSet, assetsPopupConfigSet);
                }
                // Pruning runs after the merge so that content files of configs added from assets
                // are kept.
                deleteNoUseConfigFile(localPopupConfigSet.popupConfigs);
                // No callback is passed, so failing configs are not repaired here; the background
                // thread later re-downloads stale HTML content.
                localPopupConfigSet.checkLegality(context, null);
                return localPopupConfigSet;
            }
        }
        return assetsPopupConfigSet;
    }

    /**
     * Expects a JSON object with a "popups" array; returns null for missing or empty data,
     * malformed JSON or a set that is not inited, and otherwise has content that fails the
     * legality check copied from assets into place.
     */
    private MSDKPopupConfigSet loadAssetsConfigSet() {
        //取一下assets配置
        byte[] localRawData = FileUtils.readAssets(context, LOCAL_POPUP_CONFIG);
        if (localRawData != null && localRawData.length > 0) {
            try {
                // Decodes the bytes with the platform default charset.
                JSONObject jsonObject = new JSONObject(new String(localRawData));
                MSDKPopupConfigSet localPopupConfigSet = new MSDKPopupConfigSet(jsonObject);
                if (!localPopupConfigSet.isInited()) {
                    return null;
                }
                localPopupConfigSet.checkLegality(context, new CheckPopupConfigCallback(context,
                                                                    CheckPopupConfigCallback.LOAD_ASSETS_POPUP_CONFIG));
                return localPopupConfigSet;
            } catch (JSONException e) {
                MSDKPopupLog.e(e.toString());
            }
        }

        return null;
    }

    /**
     * 检查远程popup配置集的有效性, 并更新文件
     * @return 如果成功载入远程配置返回远程弹窗配置集对象, 否则为null
     */
    private MSDKPopupConfigSet checkAndUpdateConfigSet() {
        PopupsInfoRet popupsInfoRet = MSDKPopupHttpUtils.getInfo();
        // A non-null result with code 0 is treated as success; any other result, or an empty
        // popups string, yields null.
        if (popupsInfoRet != null && popupsInfoRet.code == 0) {
            if (!TextUtils.isEmpty(popupsInfoRet.popupsStr)) {
                try {
                    // The remote payload is a bare JSON array, while toJsonString below writes the
                    // object form with "popups", which is the form loadConfigSetFromFile parses on
                    // the next start.
                    JSONArray jsonArray = new JSONArray(popupsInfoRet.popupsStr);
                    //载入远程配置集, 使用json数组初始化
                    MSDKPopupConfigSet remotePopupConfigSet = new MSDKPopupConfigSet(jsonArray);
                    if (!remotePopupConfigSet.isInited()) {
                        return null;
                    }
                    //检查有效性并合并远程的data和assets的弹窗配置
                    if (assetsPopupConfigSet == null) {
                        // Covers startUpdateConfigSet running without a prior loadPopupConfig, or
                        // an earlier assets load that returned null; if it is still null, the
                        // merge returns the remote set unchanged.
                        assetsPopupConfigSet = loadAssetsConfigSet();
                    }
                    remotePopupConfigSet = checkEffectivenessAndMerge(remotePopupConfigSet, assetsPopupConfigSet);
                    // Display records for ONCE popups survive only if their signature appears in
                    // the merged remote set or the assets set.
                    deleteRedundancyOneTimeRecords(remotePopupConfigSet, assetsPopupConfigSet);
                    //更新远程新配置到MSDKPopup.config
                    String content = remotePopupConfigSet.toJsonString();
                    if (!TextUtils.isEmpty(content)) {
                        String encryptContent = MSDKCryptUtils.encrypt(context, content);
                        if (!TextUtils.isEmpty(encryptContent)) {
                            FileUtils.write(getMSDKPopupConfigFile().getAbsolutePath(),
                                    encryptContent.getBytes());
                        } else {
                            MSDKPopupLog.e("encryptContent of remote popupConfigs is empty");
                        }
                    } else {
                        MSDKPopupLog.e("content of remote popupConfigs is empty");
                    }
                    //检查远程html弹窗并更新对应html文件
                    remotePopupConfigSet.checkLegality(context, new CheckPopupConfigCallback(context,
                            CheckPopupConfigCallback.LOAD_REMOTE_POPUP_CONFIG));

                    return remotePopupConfigSet;
                } catch (JSONException e) {
                    MSDKPopupLog.e(e.toString());
                }
            }
        }

        return null;
    }

    /**
     * Merges source into target in place and returns target. Either set being null or not inited
     * returns target unchanged. Scenes missing from target get a clone of the source config,
     * appended after the existing entries of its scene-type list. For a shared scene, target takes
     * source's values only when source's publishTime is strictly greater; equal times keep target.
     */
    private MSDKPopupConfigSet checkEffectivenessAndMerge(MSDKPopupConfigSet target, MSDKPopupConfigSet source) {
        if(target == null || source == null || !target.isInited() || !source.isInited())
            return target;

        for(MSDKPopupConfig sourceConfig : source.popupConfigs){
            // Configs are matched by scene string only; sceneType plays no part in deciding
            // whether a scene already exists.
            MSDKPopupConfig targetConfig = target.sceneConfigMap.get(sourceConfig.scene);
            if(targetConfig == null){
               //直接添加兜底
                MSDKPopupConfig tmpConfig = sourceConfig.clone();
               //添加到配置集合
                target.popupConfigs.add(tmpConfig);
                //场景-->配置
                target.sceneConfigMap.put(sourceConfig.scene, tmpConfig);
               //场景类型-->对应配置数组
                ArrayList<MSDKPopupConfig> sceneTypeConfigs = target.sceneTypeConfigMap.get(sourceConfig.sceneType.id);
                if(sceneTypeConfigs == null){
                    sceneTypeConfigs = new ArrayList<MSDKPopupConfig>();
                    target.sceneTypeConfigMap.put(sourceConfig.sceneType.id, sceneTypeConfigs);
                }
                sceneTypeConfigs.add(tmpConfig);
            }
            else{
                //场景相同, 比较发布时间, 更新
                if(targetConfig.publishTime < sourceConfig.publishTime){
                    targetConfig.copy(sourceConfig);
                }
            }
        }

        return target;
    }

    //删除本地弹窗配置中全局一次弹出的多余历史显示记录
    private void deleteRedundancyOneTimeRecords(MSDKPopupConfigSet mergedConfigSet, MSDKPopupConfigSet assetsConfigSet){
        MSDKPopupLog.d("deleteRedundancyOneTimeRecords");
        HashSet<String> keys = new HashSet<>();
        //对比全局的弹出次数记录是否合法, 不合法则删掉
        for (MSDKPopupConfig config : mergedConfigSet.popupConfigs) {
            if (config.frequency == MSDKPopupConfig.Frequency.ONCE) {
                if (!keys.contains(config.sig)) {
                    keys.add(config.sig);
                }
            }
        }

        if (assetsConfigSet != null) {
            for (MSDKPopupConfig config : assetsConfigSet.popupConfigs) {
                if (config.frequency == MSDKPopupConfig.Frequency.ONCE) {
                    if(!keys.contains(config.sig)){
                        keys.add(config.sig);
                    }
                }
            }
        }

        MSDKPopupSpUtils.deleteAllItemsWithout(context, MSDKPopupSpUtils.POPUP_FREQUENCY_ONCE, keys);
    }

    private File getMSDKPopupConfigFile() {
        // Resolves to popup/MSDKPopup.config inside the app's files directory; the popup directory
        // is not created here.
        return new File(context.getFilesDir(), String.format("%s%s%s",
                POPUP_CONFIG_DIR,
                File.separator,
                POPUP_CONFIG_FILENAME));
    }


    /**
     * 检查失败时重新获取弹窗内容并再次检查
     */
    private static class CheckPopupConfigCallback implements ICheckPopupConfigCallback {
        /**
         * Selects the repair source in onFail: assets re-reads the config's uri as an asset path,
         * and remote downloads the uri over HTTP.
         */
        public static final int LOAD_ASSETS_POPUP_CONFIG = 2;
        public static final int LOAD_REMOTE_POPUP_CONFIG = 3;
        private Context context;
        private int type;

        public CheckPopupConfigCallback(Context context, int type){
            this.context = context;
            this.type = type;
        }

        /**
         * 检查成功
         */
        @Override
        public void onSucc() {
        }

        /**
         * 检查失败
         *
         * @param errList 失败的弹窗配置, 为null表示只是本地数据损坏
         */
        @Override
        public void onFail(ArrayList<MSDKPopupConfig> errList) {
            // Only rich text, HTML and plugin configs are repaired; others in the list are
            // skipped. Each repaired config is re-checked even when nothing new was written.
            for (MSDKPopupConfig config : errList) {
                if (config.contentType == MSDKPopupConfig.ContentType.RICH_TEXT
                        || config.contentType == MSDKPopupConfig.ContentType.HTML
                        || config.contentType == MSDKPopupConfig.ContentType.PLUGIN) {
                    switch (type) {
                        case LOAD_ASSETS_POPUP_CONFIG: {
                            // Here the config's uri is used as a path inside the assets.
                            byte[] rawData = FileUtils.readAssets(context, config.uri);
                            if (rawData != null && rawData.length > 0) {
                                // Raw asset bytes are encrypted the same way downloaded content
                                // is, so every stored content file has one format.
                                String encryptedContent = MSDKCryptUtils.encrypt(context, rawData);
                                if (!TextUtils.isEmpty(encryptedContent)) {
                                    FileUtils.write(config.getPopupFilePath(context), encryptedContent.getBytes());
                                }
                            }
                            config.checkLegality(context);
                        }
                        break;
                        case LOAD_REMOTE_POPUP_CONFIG: {
                            HttpUtils.Response response = MSDKPopupHttpUtils.doGet(Uri.parse(config.uri));
                            if (response != null) {
                                if (response.status == HttpUtils.Response.HTTP_OK) {
                                    //有弹窗配置, 重新更新html
                                    //否则不进行操作
                                    if (!TextUtils.isEmpty(response.content)) {
                                        String encryptContent =
                                                MSDKCryptUtils.encrypt(context, response.content);
                                        FileUtils.write(config.getPopupFilePath(context), encryptContent.getBytes());
                                    }
                                }
                            }
                            config.checkLegality(context);
                        }
                        break;
                    }
                }
            }
        }
    }
}
