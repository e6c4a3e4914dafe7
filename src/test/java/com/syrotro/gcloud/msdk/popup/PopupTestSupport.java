package com.syrotro.gcloud.msdk.popup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.syrotro.gcloud.msdk.popup.base.MSDKDialogFragment;
import com.syrotro.gcloud.msdk.popup.base.MSDKPopupLoginState;
import com.syrotro.gcloud.msdk.popup.network.MSDKPopupUriConstants;
import com.syrotro.gcloud.msdk.popup.utils.TimeUtils;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What the popup tests share: a fresh process, the UI thread's part, and the user's click. */
public class PopupTestSupport {
    /** The module keeps its state in statics for the life of the process: a new test is a new process. */
    public static void newProcess() throws Exception {
        set(MSDKPopup.class, "isInited", false);
        set(MSDKPopup.class, "isRequestedRemoteConfig", false);
        set(MSDKPopupLoginState.class, "loginState", null);
        set(MSDKDialogFragment.class, "instance", null);
        set(TimeUtils.class, "enable", false);
        MSDKPopupUriConstants.HOST = "";
    }

    /** Runs the main looper until the condition holds, as the UI thread does while the popup threads work. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the popup showing the view with this id, then clicks it. */
    public static void click(int id) throws Exception {
        waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                    && dialog.findViewById(id).getVisibility() == View.VISIBLE;
        });
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static void set(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
