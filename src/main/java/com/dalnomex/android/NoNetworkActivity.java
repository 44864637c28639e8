/*
 * Shows a full-screen error screen for one of two error kinds: type 1 gets the no-network text and
 * image, and any other value gets the alternate set. Callers use show, which either starts the
 * activity with the type as an intent extra or, if a screen already exists, swaps its content
 * through refreshType. closeIfType and the close button finish it. The static instance and
 * currentActivity fields are set in onCreate and cleared in onDestroy, and each shown type is
 * reported to ErrorStateManager.
 */
package com.dalnomex.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.safedk.android.utils.Logger;

import np.Notice;

import unnamed.DebugLog;

public class NoNetworkActivity extends Activity {

    /**
     * Set by the first screen that gets through onCreate; any screen created while it is non-null
     * finishes at once.
     */
    private static Activity currentActivity = null;

    /**
     * Stays null until onCreate has run, so between startActivity and onCreate a further show call
     * sees null and starts another intent.
     */
    public static volatile NoNetworkActivity instance = null;

    AppCompatImageView closeButton;
    AppCompatImageView contentImage;
    AppCompatTextView contentText;

    /**
     * The type on screen, compared with callers' types to skip a redundant refresh or to decide
     * whether to close.
     */
    int errorType;

    /**
     * Acts only when a screen exists and shows exactly this type, so closeIfType(1) leaves a
     * type-2 screen open.
     */
    public static final void closeIfType(final int type) {
        if(instance == null) {
            return;
        }
        if(type == instance.errorType) {
            try {
                instance.finish();
                instance.overridePendingTransition(R.anim.po_out_fade_in, R.anim.po_out_fade_out);
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized void show(Activity parentActivity, int type) {
        if(instance != null) {
            if (instance.errorType == type) {
                DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + type);
                return;
            }
            DebugLog.log(StringDecoder.decode(""), StringDecoder.decode("") + type);
            instance.refreshType(type);
            return;
        }

        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));

        // Re-checks instance under the class lock, the same lock the synchronized static method
        // already holds.
        synchronized(NoNetworkActivity.class) {
            if (instance == null) {
                Intent intent = new Intent(parentActivity, NoNetworkActivity.class);
                intent.putExtra(StringDecoder.decode(""), type);
                safedk_Activity_startActivity(parentActivity, intent);
                parentActivity.overridePendingTransition(R.anim.po_enter_fade_in, R.anim.po_enter_fade_out);
            } else {
                instance.refreshType(type);
            }
        }
    }

    private void readTypeFromIntent() {
        if(getIntent() == null) {
            return;
        }
        // Falls back to 1, the no-network content, when the extra is absent.
        refreshType(getIntent().getIntExtra(StringDecoder.decode(""), 1));
    }

    private void onCloseClicked(View view) {
        try {
            finish();
            overridePendingTransition(R.anim.po_out_fade_in, R.anim.po_out_fade_out);
        } catch (Exception ignored) {
        }
        // Runs even if finishing threw, so the dismissal is always reported.
        ErrorStateManager.getInstance().onErrorDismissed();
    }

    private void updateContent(final int type) {
        this.errorType = type;
        ErrorStateManager.getInstance().onErrorTypeShown(type);
        if(type == 1) {
            contentText.setText(R.string.po_content_nonet);
            contentImage.setImageResource(R.drawable.po_nonet);
        } else {
            contentText.setText(R.string.po_content_serm);
            contentImage.setImageResource(R.drawable.po_serm);
        }
    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    public void refreshType(final int type) {
        try {
            // Posts to the UI thread because show and closeIfType may be called off it, and views
            // must only be touched there.
            runOnUiThread(() -> updateContent(type));
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Notice.show();
        super.onCreate(savedInstanceState);
        DebugLog.log(StringDecoder.decode(""), StringDecoder.decode(""));
        if(currentActivity != null) {
            finish();
            return;
        }

        currentActivity = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_po_nonetwork);

        closeButton = findViewById(R.id.iv_close);
        contentImage = findViewById(R.id.iv_content);
        contentText = findViewById(R.id.tv_content);

        closeButton.setOnClickListener( (view) -> onCloseClicked(view));

        // Set only after the views are bound, so a refreshType reached through show never touches
        // null views.
        instance = this;

        readTypeFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared only if it still points here, so a newer screen's reference is not wiped.
        if (instance == this) {
            instance = null;
        }

        if(this == currentActivity) {
            currentActivity = null;
        }
    }

}
