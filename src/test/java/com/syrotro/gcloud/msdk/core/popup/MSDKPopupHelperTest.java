/*
 * Checks that the callback object built by MSDKPopupHelper.createPopupCallback forwards a popup's
 * result to the native host. The two ids given to the helper come back in front of the popup's
 * result code and message in a single native call.
 */
package com.syrotro.gcloud.msdk.core.popup;

import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.click;
import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.newProcess;
import static com.syrotro.gcloud.msdk.popup.PopupTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;

import com.syrotro.gcloud.msdk.core.R;
import com.syrotro.gcloud.msdk.host.NativeHost;
import com.syrotro.gcloud.msdk.popup.IMSDKPopupWindowCallback;
import com.syrotro.gcloud.msdk.popup.MSDKPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11: a popup's result reaches the native host through the callback the host asked for. */
@RunWith(RobolectricTestRunner.class)
public class MSDKPopupHelperTest {
    @Test
    public void popupResultReachesNativeWithItsActionIdAndMessage() throws Exception {
        // Popup module state and recorded native calls are both reset, so the last popupCallback
        // call below must come from this test.
        newProcess();
        NativeHost.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The popup module is initialised with the activity before any dialog is shown.
        MSDKPopup.init(activity);

        // The helper returns a plain Object that is cast to the popup callback interface; 11 and
        // 22 are the ids expected to come back.
        Object callback = MSDKPopupHelper.createPopupCallback(11L, 22L);
        MSDKPopup.showDialogs(activity, 0, (IMSDKPopupWindowCallback) callback);
        // Cancelling the scene-0 policy dialog is what produces the result being checked.
        click(R.id.msdkpopup_policy_dialog_cancel);
        // The native call arrives asynchronously, so the test polls until one is recorded.
        waitFor(() -> NativeHost.last("MSDKPopupHelper.popupCallback") != null);

        // The arguments are the two ids as longs, then the result code 2 and an empty message for
        // this cancel.
        assertArrayEquals(new Object[]{11L, 22L, 2, ""}, NativeHost.last("MSDKPopupHelper.popupCallback").args);
    }
}
