// Stand-in for the Facebook SDK (outside code): the game-request (invite) dialog; the screen gets
// the recipients asked for and answers with those the request went to (see FacebookActivity).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public GameRequestDialog(Activity activity) {
        super(activity, 0xface + 3, "com.facebook.GAME_REQUEST");
    }

    @Override
    protected void putContent(Intent intent, GameRequestContent content) {
        if (content.getRecipients() != null) {
            intent.putStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS, new ArrayList<>(content.getRecipients()));
        }
    }

    @Override
    protected Result readResult(Intent data) {
        return new Result(data == null ? null : data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS));
    }
}
