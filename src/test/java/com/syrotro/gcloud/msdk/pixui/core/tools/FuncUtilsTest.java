/*
 * Runs a five-step batch of Java calls, as JS/native would send it, and checks the end result.
 * Each step names a static or instance call and takes its arguments either as literal typed values
 * or by the nickname of an earlier result. Each step stores its own result under a nickname.
 * Failing steps, such as an unknown method or an argument naming a result that was never stored,
 * do not stop the batch: the later steps still build "42!" in the StringBuilder.
 */
package com.syrotro.gcloud.msdk.pixui.core.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syrotro.gcloud.msdk.pixui.core.MSDKPlatform;
import com.syrotro.gcloud.msdk.pixui.core.PixuiHost;
import com.syrotro.gcloud.msdk.pixui.core.tools.FuncUtils.MSDKFunction;
import com.syrotro.gcloud.msdk.pixui.core.tools.FuncUtils.MSDKHandleObject;
import com.syrotro.gcloud.msdk.pixui.core.tools.FuncUtils.MSDKObjectFunction;
import com.syrotro.gcloud.msdk.pixui.core.tools.FuncUtils.MSDKRealObject;
import com.syrotro.gcloud.msdk.pixui.core.tools.FuncUtils.MSDKStaticFunction;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 23: a batch of calls from JS/native into Java, results passed on by nickname. */
@RunWith(RobolectricTestRunner.class)
public class FuncUtilsTest {

    @Before
    public void setUp() throws Exception {
        PixuiHost.reset();
        // Gives the platform a current activity before any batch runs.
        MSDKPlatform.setActivityCur(Robolectric.buildActivity(Activity.class).create().get());
    }

    @Test
    public void batchRunsStaticAndObjectCallsOnUiThreadSkippingFailedSteps() {
        StringBuilder out = new StringBuilder();
        ArrayList<MSDKFunction> batch = new ArrayList<>();
        // String.valueOf(42) with an int argument; the result "42" is kept under the nickname "n".
        batch.add(new MSDKStaticFunction("java.lang.String", "valueOf",
                args(new MSDKRealObject("int", 42)), "n"));
        // This call fails, so nothing is stored under "lost".
        batch.add(new MSDKObjectFunction(new MSDKHandleObject("n"), "noSuchMethod", args(), "lost"));
        // Its only argument names "lost", a result the failed step never stored.
        batch.add(new MSDKObjectFunction(new MSDKHandleObject("n"), "concat", args(new MSDKHandleObject("lost")), "text"));
        batch.add(new MSDKObjectFunction(new MSDKHandleObject("n"), "concat",
                args(new MSDKRealObject("java.lang.String", "!")), "text"));
        batch.add(new MSDKObjectFunction(new MSDKRealObject("java.lang.StringBuilder", out), "append",
                args(new MSDKHandleObject("text")), ""));
        FuncUtils.runOnUiThread(batch);
        // runOnUiThread only posts the batch; idling the main looper runs it before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42!", out.toString());
    }

    /** The argument list as native builds it (its element type is private to FuncUtils). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static ArrayList args(Object... args) {
        // Copies the arguments into a raw, mutable ArrayList, the type the function constructors
        // take.
        return new ArrayList(Arrays.asList(args));
    }
}
