/*
 * A modal busy indicator: a translucent dialog with no title bar. Its content is a full-screen
 * frame holding an optional image loaded from assets and a ProgressBar, both centred. Pressing
 * back also forwards the press to the main activity.
 */
package com.mirerix.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mirerix.activity.BaseActivity;
import com.mirerix.activity.BaseMyApp;

import java.io.IOException;
import java.io.InputStream;

public class ProcessDialog extends Dialog {

    public ProcessDialog(Context context){
        super(context, android.R.style.Theme_Translucent);
        this.setCancelable(false);
        // Window features must be requested before setContentView, which is called last.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout parent = new FrameLayout(this.getContext());
        FrameLayout.LayoutParams pLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT);

        ProgressBar progress = new ProgressBar(this.getContext());
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        // Replaces the gravity with CENTER. The image and the progress bar share these params, so
        // both are centred.
        lParams.gravity = Gravity.CENTER;
        progress.setLayoutParams(lParams);
        InputStream ins = null;
        try {
            // A missing asset throws IOException, which is caught, and the dialog then shows only
            // the progress bar.
            ins = context.getResources().getAssets().open("images/progress.png");
            if(ins != null) {
                Drawable s = Drawable.createFromStream(ins, "progress.png");
                ImageView img = new ImageView(this.getContext());
                img.setBackgroundDrawable(s);
                // Added before the progress bar, so a FrameLayout draws the bar on top of the
                // image.
                parent.addView(img, lParams);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether or not decoding succeeded.
            if(ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        progress.setIndeterminate(false);
        // Zero turns off the window's show and hide animations.
        this.getWindow().setWindowAnimations(0);
        parent.setLayoutParams(pLayout);
        parent.addView(progress);
        this.setContentView(parent);
    }

    @Override
    public void onBackPressed() {
        BaseActivity b = BaseMyApp.getInstance().getMainActivity();
        // There may be no main activity; in that case only the dialog's own handling runs.
        if(b != null){
            b.onBackPressed();
        }
        // Because the dialog is not cancelable, this base call does not dismiss it.
        super.onBackPressed();
    }
}
