/*
 * Turns a JSON style string into the popup buttons to show, positive first and then negative. Each
 * button is added only when its name key holds non-empty text. Malformed JSON is logged, and the
 * caller gets an empty list instead of an exception.
 */
package com.syrotro.gcloud.msdk.popup.style;

import android.text.TextUtils;

import com.syrotro.gcloud.msdk.popup.utils.JsonUtils;
import com.syrotro.gcloud.msdk.popup.utils.MSDKPopupLog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonStyleUtils {
    private static final String KEY_POSITIVE_NAME = "positive_button_name";
    private static final String KEY_NEGATIVE_NAME = "negative_button_name";

    public static ArrayList<ButtonStyle> getButtons(String nativeStyle) {
        ArrayList<ButtonStyle> buttons = new ArrayList<>();
        try {
            // Malformed text throws here before anything is added, so the catch leaves the list
            // empty.
            JSONObject jsonObject = new JSONObject(nativeStyle);
            String positiveBtName = JsonUtils.getString(jsonObject, KEY_POSITIVE_NAME, "");
            // A missing key reads as "" and is skipped, so a style with only negative_button_name
            // yields a one-element list holding the NEGATIVE button.
            if (!TextUtils.isEmpty(positiveBtName)) {
                ButtonStyle positiveBt = new ButtonStyle();
                positiveBt.buttonType = ButtonStyle.ButtonType.POSITIVE;
                positiveBt.text = positiveBtName;
                buttons.add(positiveBt);
            }

            String negativeBtName = JsonUtils.getString(jsonObject, KEY_NEGATIVE_NAME, "");
            if (!TextUtils.isEmpty(negativeBtName)) {
                ButtonStyle negativeBt = new ButtonStyle();
                negativeBt.buttonType = ButtonStyle.ButtonType.NEGATIVE;
                negativeBt.text = negativeBtName;
                buttons.add(negativeBt);
            }
        } catch (JSONException e) {
            MSDKPopupLog.e(String.format("getButtons fail: %s", e.toString()));
        }
        return buttons;
    }
}
