/*
 * Tests guest-id recovery through the system folder picker. requestRecoverGuest starts a
 * document-tree picker with request code 2021, and the test answers by passing the result to
 * MSDKPlatform.onActivityResult, as the game forwards it. The picked tree is served by
 * PickedFolder, a content provider over a temporary folder. The outcome is read as the newest
 * result sent to the tools observer, with method 914. setUp starts a game after a reset so the
 * picker has an activity to start from.
 */
package com.syrotro.gcloud.msdk.api.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import com.syrotro.gcloud.msdk.api.MSDKPlatform;
import com.syrotro.gcloud.msdk.api.TestHost;
import com.syrotro.gcloud.msdk.host.ShadowIT;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MSDKToolsTest {
    private static final String AUTHORITY = "test.folders";
    /**
     * A tree URI with authority test.folders and root document id picked, handed back as the
     * folder the user chose.
     */
    private static final Uri TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "picked");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity game;

    @Before
    public void setUp() {
        TestHost.reset();
        game = TestHost.startGame(new Intent()).get();
        // Registers PickedFolder so that content resolver calls for AUTHORITY reach it.
        Robolectric.setupContentProvider(PickedFolder.class, AUTHORITY);
        // The folder goes in a static field because Robolectric, not the test, creates the
        // provider instance.
        PickedFolder.dir = folder.getRoot();
    }

    @After
    public void tearDown() {
        TestHost.reset();
    }

    private void write(String name, String content) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name))) {
            out.write(content.getBytes());
        }
    }

    /** Runs the recovery, plays the user's answer to the folder picker, and gives the result. */
    private MSDKToolsRet recover(int resultCode, Intent picked) throws Exception {
        MSDKTools.requestRecoverGuest();
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        // No picker starts when the recovery stops before it, as with no current activity, and the
        // result is then read straight away.
        if (picker != null) {
            assertEquals(2021, picker.requestCode);
            MSDKPlatform.onActivityResult(picker.requestCode, resultCode, picked);
        }
        MSDKToolsRet ret = new MSDKToolsRet(ShadowIT.lastRet(MSDKTools.TOOLS_OBSERVER_ID));
        assertEquals(914, ret.methodNameID);
        return ret;
    }

    @Test
    public void recoversGuestIdFromPickedFolder() throws Exception {
        // Only guest.dat holds the expected id; guest_short.dat with a short value and notes.txt
        // with another UUID make picking either one fail the check.
        String guestId = UUID.randomUUID().toString();
        write("guest.dat", guestId);
        write("guest_short.dat", "123");
        write("notes.txt", UUID.randomUUID().toString());

        MSDKTools.requestRecoverGuest();
        ShadowActivity.IntentForResult picker = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The picker opens on the primary storage folder named after the package.
        assertEquals(Uri.parse("content://com.android.externalstorage.documents/document/primary:" + game.getPackageName()),
                picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));
        // The read-grant flag goes with the tree URI, as a picker result grants it.
        MSDKPlatform.onActivityResult(picker.requestCode, Activity.RESULT_OK,
                new Intent().setData(TREE).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

        MSDKToolsRet ret = new MSDKToolsRet(ShadowIT.lastRet(MSDKTools.TOOLS_OBSERVER_ID));
        assertEquals(914, ret.methodNameID);
        assertEquals(0, ret.retCode);
        JSONObject extra = new JSONObject(ret.extraJson);
        assertEquals(guestId, extra.getString(MSDKTools.KEY_GUEST_ID));
        // Besides the id, the result carries the picked tree URI.
        assertEquals(TREE.toString(), extra.getString(MSDKTools.KEY_AUTHORIZED_URI));
    }

    @Test
    public void reportsCancelAndEachEarlyExitCode() throws Exception {
        // A cancelled picker gives retCode 2 and the message below.
        MSDKToolsRet cancelled = recover(Activity.RESULT_CANCELED, null);
        assertEquals(2, cancelled.retCode);
        assertEquals("cancelled by user", cancelled.retMsg);

        // A guest.dat whose content is not an id ends the run with retCode 8.
        write("guest.dat", "not an id");
        assertEquals(8, recover(Activity.RESULT_OK, new Intent().setData(TREE)).retCode);

        // With the activity released no picker can start, and the result is 11.
        MSDKPlatform.releaseActivity();
        assertEquals(11, recover(0, null).retCode);
    }

    /** A document tree over a folder of the test, as the system's storage provider serves one. */
    public static class PickedFolder extends ContentProvider {
        /**
         * Set in setUp before each test; every query and open resolves names against it.
         */
        static File dir;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A children query lists every file in dir as one row holding just the name, so the
            // projection must have exactly one column, since MatrixCursor needs a value per
            // column.
            if (uri.getLastPathSegment().equals("children")) {
                for (String name : dir.list()) {
                    cursor.addRow(new Object[]{name});
                }
                return cursor;
            }
            // Otherwise the document id is taken as a file name, and every column of its row holds
            // that name except the MIME type.
            String name = DocumentsContract.getDocumentId(uri);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(Document.COLUMN_MIME_TYPE) ? "application/octet-stream" : name;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file read-only whatever mode is asked for, resolving the document id as a
            // name in dir.
            return ParcelFileDescriptor.open(new File(dir, DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * The remaining methods take no part in the recovery and return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
