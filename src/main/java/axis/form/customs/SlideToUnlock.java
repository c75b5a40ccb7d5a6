/*
 * Builds a slide-to-unlock overlay in code from three layers: a half-transparent white view, a
 * 200-step SeekBar with thumb and track images from resources, and a white centered label on top.
 * Releasing the thumb before step 180 snaps it back to 0. Releasing at 180 or beyond calls the
 * registered OnUnlockListener, once per release.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaro.securities.R;
import com.mirerix.common.MyR;

public class SlideToUnlock extends RelativeLayout {
    
    // framework content
    private Drawable track;
    private TextView label;
    private SeekBar seekbar;                            //滑動物件
    
    private int     thumbWidth;
    private OnUnlockListener listener;
    private View background;

    public SlideToUnlock(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Layout editors skip the construction, which loads app resources.
        if (isInEditMode()) {
            return;
        }
        final RelativeLayout.LayoutParams unlockLayoutParams = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(unlockLayoutParams);
        unlockLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        
        View backgroundView = new View(context);
        backgroundView.setBackgroundColor(Color.WHITE);
        backgroundView.setAlpha(0.5f);
        addView(backgroundView);
        
        
        seekbar = new SeekBar(context);
        // With a maximum of 200, the threshold of 180 below means the thumb must travel 90 percent
        // of the track.
        seekbar.setMax(200);
        seekbar.setVisibility(View.VISIBLE);
        // A fixed 900 by 200 pixel box centered in the parent; the label reuses these same params,
        // so its text sits over the bar.
        final RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(900, 200);
        rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        seekbar.setLayoutParams(rllp);
        
        MyR.getMyR().getDrawable();
        Drawable thumb = getResources().getDrawable(R.drawable.seekbar_thumb_dn);
        seekbar.setThumb(thumb);
        seekbar.setThumbOffset(20);
        
        MyR.getMyR().getDrawable();
        Drawable drawable = getResources().getDrawable(R.drawable.seekbar_progressbar);
        seekbar.setProgressDrawable(drawable);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progressChangedValue = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChangedValue = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // For example, a release at 179 resets to 0, while a release at 180 leaves the
                // thumb in place and notifies the listener, or does nothing when no listener is
                // set.
                if (seekBar.getProgress() < 180) {
                    seekBar.setProgress(0);
                } else {
                    if (listener != null) {
                        listener.onUnlock();
                    }
                }
            }
        });
        addView(seekbar);
        
        TextView alabel = new TextView(context);
        MyR.getMyR().getString();
        alabel.setText(R.string.slidetounlock_label_default);
        alabel.setTextColor(Color.WHITE);
        alabel.setTextSize(18);
        alabel.setLayoutParams(rllp);
        alabel.setGravity(Gravity.CENTER);
        addView(alabel);
    }

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    public interface OnUnlockListener {
        public void onUnlock();
    }
}
