/*
 * Exercises the popup module against a local PopupServer. It covers loading the bundled local
 * config and fetching a remote one, storing config and page content encrypted, and showing policy,
 * rich-text, HTML and conditional-URL popups with their callbacks and reports. Each test first
 * calls newProcess to reset the module's static state and starts a server with KEY; tearDown stops
 * it. Popup work finishes off the test thread, so tests use waitFor, which keeps running the main
 * looper until a condition holds. popup builds one remote entry, and loadRemote fetches the config
 * and waits until its scene type is available.
 */
package com.syrotro.gcloud.msdk.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.click;
import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.newProcess;
import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.host.PopupServer;
import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.utils.HttpUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKCryptUtils;
import com.syrotro.gcloud.msdk.popup.utils.Md5;
import com.syrotro.gcloud.msdk.popup.webview.MSDKWebLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MSDKPopupTest {
    /**
     * Given both to the server and to requestRemoteConfig; the refused-getInfo test passes a
     * different key on purpose.
     */
    private static final String KEY = "localkey";
    private static final String RICH_TEXT = "<p>News of the <b>season</b></p>";
    private static final String HTML = "<html><body>Event page</body></html>";

    private PopupServer server;
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * Records each outcome as "ACTION:message"; appends are made under the list's lock, whichever
     * thread reports.
     */
    private final IMSDKPopupWindowCallback callback = new IMSDKPopupWindowCallback() {
        @Override
        public void onComplete(Action action, String message) {
            synchronized (results) {
                results.add(action + ":" + message);
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        newProcess();
        server = new PopupServer(KEY, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initLoadsTheLocalConfigAndStoresItsContentEncrypted() throws Exception {
        MSDKPopup.init(activity);

        // Scene type 0 is available from the local config alone; its page is written to popup/html
        // as one file whose bytes lack the plain "Privacy policy" text.
        assertTrue(MSDKPopup.havePopupWindow(activity, 0));
        File[] html = new File(activity.getFilesDir(), "popup/html").listFiles();
        assertEquals(1, html.length);
        assertFalse(new String(Files.readAllBytes(html[0].toPath())).contains("Privacy policy"));
    }

    @Test
    public void remoteConfigIsFetchedSignedMergedStoredEncryptedAndReadOnNextInit() throws Exception {
        server.putContent("/news.html", RICH_TEXT);
        // The sig is the MD5 of the page the server returns, so the downloaded content matches it;
        // frequency is 2.
        server.addPopup(popup(7, 1, "news", 2, 1, server.url() + "/news.html", Md5.md5(RICH_TEXT), 2));
        MSDKPopup.init(activity);

        // "1" is the game id, which shows up in the getInfo query as game_id=1.
        MSDKPopup.requestRemoteConfig(server.url(), "1", KEY);
        waitFor(() -> MSDKPopup.havePopupWindow(activity, 1));

        assertTrue(server.requests(PopupServer.GET_INFO).get(0).query.contains("game_id=1&"));
        byte[] stored = Files.readAllBytes(new File(activity.getFilesDir(), "popup/MSDKPopup.config").toPath());
        // The stored config does not contain the scene name "news" in plain text, only in
        // encrypted form.
        assertFalse(new String(stored).contains("news"));
        // With the server gone and the statics reset, init alone restores scene 1 from the stored
        // file, next to the local scene 0.
        server.stop();
        newProcess();
        MSDKPopup.init(activity);
        assertTrue(MSDKPopup.havePopupWindow(activity, 1));
        assertTrue(MSDKPopup.havePopupWindow(activity, 0));
    }

    @Test
    public void storedConfigThatCannotBeDecryptedGivesWayToTheLocalConfig() throws Exception {
        File stored = new File(activity.getFilesDir(), "popup/MSDKPopup.config");
        assertTrue(stored.getParentFile().mkdirs());
        // Writes bytes that do not decrypt as a config; init must then fall back to the local
        // config, so scene 0 stays available.
        Files.write(stored.toPath(), "3AAAAAAAAAAAAAAAAAAAA".getBytes());

        MSDKPopup.init(activity);

        assertTrue(MSDKPopup.havePopupWindow(activity, 0));
    }

    @Test
    public void equalTextsAreStoredAsDifferentCiphertextsThatReadBack() {
        String first = MSDKCryptUtils.encrypt(activity, RICH_TEXT);
        String second = MSDKCryptUtils.encrypt(activity, RICH_TEXT);

        // The two ciphertexts of one text differ, yet each decrypts back to the same text.
        assertNotEquals(first, second);
        assertEquals(RICH_TEXT, MSDKCryptUtils.decrypt(activity, first));
        assertEquals(RICH_TEXT, MSDKCryptUtils.decrypt(activity, second));
    }

    @Test
    public void downloadThatCannotTakeItsNameFails() throws Exception {
        server.putContent("/pic.png", "image");
        File target = new File(activity.getFilesDir(), "pic.png");
        // mkdirs turns the target path into a directory, so the download cannot write a file under
        // that name and returns false.
        assertTrue(target.mkdirs());

        assertFalse(HttpUtils.downloadFile(Uri.parse(server.url() + "/pic.png"), target));
    }

    @Test
    public void storedPopupKeepsItsValidTimeWhenGetInfoIsRefused() throws Exception {
        server.putContent("/news.html", RICH_TEXT);
        // valid_time is set one hour (3600 s) before now, in seconds.
        server.addPopup(popup(7, 1, "news", 2, 1, server.url() + "/news.html", Md5.md5(RICH_TEXT), 2)
                .put("valid_time", System.currentTimeMillis() / 1000L - 3600));
        loadRemote(1);
        newProcess();
        MSDKPopup.init(activity);

        // With a different key the getInfo is refused; the stored scene 1 popup must still be
        // shown afterwards.
        MSDKPopup.requestRemoteConfig(server.url(), "1", "otherkey");
        // Two requests: the first from loadRemote, the second from this call; the 300 ms sleep
        // leaves time for any handling after the reply before the check.
        waitFor(() -> server.requests(PopupServer.GET_INFO).size() == 2);
        Thread.sleep(300);

        assertTrue(MSDKPopup.havePopupWindow(activity, 1));
    }

    @Test
    public void policyDialogCancelAsksAgainWhileConfirmSkipsAndShowsOnce() throws Exception {
        MSDKPopup.init(activity);

        MSDKPopup.showDialogs(activity, 0, callback);
        click(R.id.msdkpopup_policy_dialog_cancel);
        // Cancel reports "CANCEL:" with an empty message and keeps the popup, so it is offered
        // again.
        waitFor(() -> results.size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(MSDKPopup.havePopupWindow(activity, 0));
        MSDKPopup.showDialogs(activity, 0, callback);
        click(R.id.msdkpopup_policy_dialog_confirm);
        waitFor(() -> results.size() == 2);

        assertEquals("CANCEL:", results.get(0));
        assertEquals("SKIP:", results.get(1));
        // Confirm reports "SKIP:" and the scene 0 popup is gone, so it shows only once.
        assertFalse(MSDKPopup.havePopupWindow(activity, 0));
    }

    @Test
    public void richTextButtonCommitsPostsTheReportAndShowsOnce() throws Exception {
        server.putContent("/news.html", RICH_TEXT);
        // Frequency 1: once the button is committed, scene 1 has no popup left.
        server.addPopup(popup(7, 1, "news", 2, 1, server.url() + "/news.html", Md5.md5(RICH_TEXT), 1));
        loadRemote(1);

        MSDKPopup.showDialogs(activity, 1, callback);
        click(R.id.msdkpopup_richtext_dialog_confirm);
        waitFor(() -> !server.requests(PopupServer.REPORT).isEmpty());

        assertEquals("COMMIT:confirm", results.get(0));
        // The report body is JSON with the popup's pop_id 7 and the clicked button's message
        // "confirm" as data.
        JSONObject report = new JSONObject(server.requests(PopupServer.REPORT).get(0).body);
        assertEquals(7, report.getInt("pop_id"));
        assertEquals("confirm", report.getString("data"));
        assertFalse(MSDKPopup.havePopupWindow(activity, 1));
    }

    @Test
    public void htmlPopupShowsItsPageSendsLinksOutAndReportsThePageAction() throws Exception {
        server.putContent("/event.html", HTML);
        server.addPopup(popup(8, 2, "event", 2, 2, server.url() + "/event.html", Md5.md5(HTML), 2));
        loadRemote(2);

        MSDKPopup.showDialogs(activity, 2, callback);
        WebView webView = waitForWebView();
        // The page is loaded as data, with exactly the HTML served at /event.html, rather than by
        // its URL.
        assertEquals(HTML, shadowOf(webView).getLastLoadDataWithBaseURL().data);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A tel: link, and then a download of app.apk, each leave the WebView by starting an
        // activity.
        client.shouldOverrideUrlLoading(webView, "tel:123");
        shadowOf(webView).getDownloadListener().onDownloadStart(server.url() + "/app.apk", "", "", "", 0);
        // With activity checking on, starting an Intent no app handles throws, so the next link
        // checks that an unhandled scheme does not break the popup.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "nobodyhandles:x");
        // A failed image load on the page must not replace the page, so the last loaded URL is not
        // about:blank.
        client.onReceivedError(webView, subResource(server.url() + "/pic.png"), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "not found"; }
        });
        // getNextStartedActivity returns the most recent Intent first, so the download comes out
        // before the tel: link.
        assertEquals(server.url() + "/app.apk", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("tel:123", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        assertFalse("about:blank".equals(shadowOf(webView).getLastLoadedUrl()));
        ((MSDKWebLayout) shadowOf(webView).getJavascriptInterface("__wxOpenSdk")).onReject("later");
        waitFor(() -> !server.requests(PopupServer.REPORT).isEmpty());

        assertEquals("COMMIT:{\"action\":\"reject\",\"msg\":\"later\"}", results.get(0));
    }

    @Test
    public void conditionalUrlPopupAsksCheckUrlAndStopsOnceReported() throws Exception {
        String uri = server.url() + "/page?lang=en";
        // No content is fetched for a URL popup, so the sig is the MD5 of the URI itself;
        // frequency 3.
        server.addPopup(popup(9, 3, "survey", 1, 3, uri, Md5.md5(uri), 3));
        loadRemote(3);

        MSDKPopup.showDialog(activity, "survey", callback);
        WebView webView = waitForWebView();
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The loaded URL keeps its own query and adds install_id from the login state.
        assertTrue(loaded, loaded.contains("lang=en") && loaded.contains("install_id="
                + MSDKPopupLoginState.getInstance().installId));
        ((MSDKWebLayout) shadowOf(webView).getJavascriptInterface("__wxOpenSdk")).onConfirm("done");
        waitFor(() -> !server.requests(PopupServer.REPORT).isEmpty());
        // After the report, a second showDialog again asks the check URL (two CHECK requests in
        // all) and reports an error instead of showing.
        MSDKPopup.showDialog(activity, "survey", callback);
        waitFor(() -> results.size() == 2);

        assertEquals(2, server.requests(PopupServer.CHECK).size());
        assertTrue(results.get(1), results.get(1).startsWith("ERROR:should not show this conditional dialog"));
    }

    /** A remote popup whose content type, scene and frequency the test picks. */
    private JSONObject popup(int popId, int sceneType, String scene, int popType, int contentType,
                             String uri, String sig, int frequency) throws Exception {
        // The check and report URLs point at the local server; native_style is a JSON string
        // naming the two buttons.
        return new JSONObject().put("pop_id", popId).put("scene_type", sceneType).put("scene", scene)
                .put("pop_type", popType).put("content_type", contentType).put("uri", uri).put("sig", sig)
                .put("pop_freq", frequency).put("publish_time", 1)
                .put("check_url", server.url() + PopupServer.CHECK)
                .put("report_url", server.url() + PopupServer.REPORT)
                .put("native_style", "{\"positive_button_name\":\"Go\",\"negative_button_name\":\"Close\"}");
    }

    private void loadRemote(int sceneType) throws Exception {
        // init must come before the fetch; the wait ends once the fetched config offers the given
        // scene type.
        MSDKPopup.init(activity);
        MSDKPopup.requestRemoteConfig(server.url(), "1", KEY);
        waitFor(() -> MSDKPopup.havePopupWindow(activity, sceneType));
    }

    /** An image or script of the page, not the page itself. */
    private WebResourceRequest subResource(String url) {
        // isForMainFrame is false, which marks the failed load as part of the page and not the
        // page itself.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private WebView waitForWebView() throws Exception {
        // Waits until the latest dialog is showing and has the web container; the WebView is that
        // container's first child.
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && dialog.findViewById(R.id.msdkpopup_webview_dialog_container) != null;
        });
        ViewGroup container = ShadowDialog.getLatestDialog().findViewById(R.id.msdkpopup_webview_dialog_container);
        return (WebView) container.getChildAt(0);
    }
}
