/*
 * Shows the login QR code in a small window and moves it through ready, scanned and closed states.
 * Each state arrives as an intent sent by WeChatNativeQRLogin. Layout, views, strings and the
 * scanned image are looked up by resource name at runtime. Leaving the window ends the login
 * session through the shared WeChatNativeQRLogin instance. The back key and the button report a
 * user cancel, while destruction tears down the session silently.
 */
package com.syrotro.gcloud.msdk.pixui.wechat.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class WeChatQRCodeActivity extends Activity {

    private static final String TAG = "WeChatQRCodeActivity";

    /**
     * These action strings must match what WeChatNativeQRLogin puts in the "action" extra.
     */
    public static final String ACTION_ON_QRCODE_READY = "com.syrotro.msdk.weixin.qrcode.QRCODE_READY";

    public static final String ACTION_ON_QRCODE_SCANNED = "com.syrotro.msdk.weixin.qrcode.QRCODE_SCANNED";

    public static final String ACTION_ON_QRCODE_AUTH = "com.syrotro.msdk.weixin.qrcode.HIDE_AUTH";

    private ImageView mQrCode;
    private TextView mQrCodeStatus;
    private TextView mQrCodePrompt;
    private Button mQrCodeButton;
    private String mQrCodeStatusReady;
    private String mQrCodeStatusScanned;
    private String mQrCodeStatusScannedPrompt;
    private int mQrCodeStatusScannedImage;
    private Bitmap mBitmap;
    private String mSeqId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before the first intent is handled, since handleIntent writes into
        // them.
        initView();
        Intent intent = getIntent();
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * An intent with an unknown or missing action changes nothing and leaves the window open.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            this.finish();
            return;
        }

        String action = intent.getStringExtra("action");
        // Kept so cancel can pass the same sequence id back to the login singleton.
        mSeqId = intent.getStringExtra("mSeqId");
        if (ACTION_ON_QRCODE_READY.equals(action)) {
            String qrcodeImgPath = intent.getStringExtra("qrcode_img");
            Log.d(TAG, "qrcode ready qrcodeImgPath : " + qrcodeImgPath);
            this.updateView(qrcodeImgPath, mQrCodeStatusReady, null);

        } else if (ACTION_ON_QRCODE_SCANNED.equals(action)) {
            String qrcodeImgPath = intent.getStringExtra("qrcode_img");
            Log.d(TAG, "qrcode scanned qrcodeImgPath : " + qrcodeImgPath);
            this.updateView(qrcodeImgPath, mQrCodeStatusScanned, mQrCodeStatusScannedPrompt);
        } else if (ACTION_ON_QRCODE_AUTH.equals(action)) {
            Log.d(TAG, "qrcode authed");
            // Sent on every auth outcome, so the window closes on success or failure alike.
            this.finish();
        }
    }

    private void initView() {
        final int qrcodeStatusReady = getStringId(this, "msdkpix_wx_qrcode_status_ready");
        final int qrcodeStatusScanned = getStringId(this, "msdkpix_wx_qrcode_status_scanned");
        final int qrcodeStatusScannedPrompt = getStringId(this, "msdkpix_wx_qrcode_status_scanned_prompt");

        mQrCodeStatusReady = getString(qrcodeStatusReady);

        mQrCodeStatusScanned = getString(qrcodeStatusScanned);

        mQrCodeStatusScannedPrompt = getString(qrcodeStatusScannedPrompt);

        String packageName = getPackageName();
        Resources resources = getResources();
        // getIdentifier returns 0 when the drawable is absent, which updateView checks before
        // using it.
        mQrCodeStatusScannedImage = resources.getIdentifier("com_tencent_msdk_wxqrcode_scanned", "drawable",
                packageName);

        final int layoutMsdkQrcodeWindow = getLayoutId(this, "com_tencent_msdkpix_qrcode_window");
        setContentView(layoutMsdkQrcodeWindow);

        int qrcodeIv = getId(this, "qrcode_iv");
        mQrCode = findViewById(qrcodeIv);
        int qrcodeStatusTv = getId(this, "qrcode_status_tv");
        mQrCodeStatus = findViewById(qrcodeStatusTv);
        int qrcodeStatusTvPrompt = getId(this, "qrcode_status_tv_prompt");
        mQrCodePrompt = findViewById(qrcodeStatusTvPrompt);
        int qrcodeBt = getId(this, "qrcode_bt");
        mQrCodeButton = findViewById(qrcodeBt);

        // The cancel is reported as code 2. finish then leads to onDestroy, whose cancel(false)
        // finds the listener already cleared.
        mQrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatQRCodeActivity.this.cancel(true);
                WeChatQRCodeActivity.this.finish();
            }
        });

    }

    /**
     * A null path means the scanned state. The QR image is then replaced by the scanned drawable
     * if one exists, otherwise it is left as shown.
     */
    private void updateView(String qrcodeImgPath, String qrcodeStatus, String qrcodePrompt) {
        if (qrcodeImgPath != null) {
            mBitmap = BitmapFactory.decodeFile(qrcodeImgPath);
            mQrCode.setImageBitmap(mBitmap);
        } else if (mQrCodeStatusScannedImage != 0) {
            mQrCode.setImageResource(mQrCodeStatusScannedImage);
        }

        if (qrcodeStatus != null) {
            mQrCodeStatus.setText(qrcodeStatus);
        }
        if (qrcodePrompt != null) {
            mQrCodePrompt.setText(qrcodePrompt);
        }

    }

    @Override
    public void onBackPressed() {
        // Same user-cancel notice as the button, before the default back handling closes the
        // window.
        this.cancel(true);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the bitmap decoded in updateView; the isRecycled check avoids recycling it a
        // second time.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // No notice here, because success, failure or cancel has already been reported by the time
        // the window is destroyed.
        this.cancel(false);
        super.onDestroy();
    }

    /**
     * Passing mSeqId also refreshes the singleton's shared sequence id when it is non-empty.
     */
    private void cancel(boolean notify) {
        WeChatNativeQRLogin.getInstance(mSeqId).cancel(notify);
    }

    /**
     * These lookups return 0 for a null context or when no resource has the given name.
     */
    private int getLayoutId(Context context, String name) {
        if (context == null)
            return 0;

        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    private int getStringId(Context context, String name) {
        if (context == null)
            return 0;
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    private int getId(Context context, String name) {
        if (context == null)
            return 0;
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
