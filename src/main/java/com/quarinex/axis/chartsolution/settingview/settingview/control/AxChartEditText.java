/*
 * An EditText that reports soft keyboard state and edit results to two optional listeners. When
 * the user touches down, it saves the text. A cancel then restores that text, whether it comes
 * from the Back key or an IME_ACTION_NONE editor action, while DONE reports completion. A global
 * layout listener compares the root view height with the visible display frame to detect the
 * keyboard. It reports open or closed with the field's index and the keyboard height, but only
 * while the focused flag is set. That flag is maintained in onFocusChanged, so keyboard reports
 * need setOnKeyboardStateChangeListener to be called first. Finishing an edit clears focus and
 * hides the keyboard.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class AxChartEditText extends EditText implements TextView.OnEditorActionListener {
    public KeyboardStateListener keyboardStateListener;
    public InputMethodManager inputMethodManager;
    public EditDataListener editDataListener;
    /**
     * Snapshot of the text at the last touch-down, written back by both cancel paths.
     */
    public String savedText = "";
    /**
     * Passed back in every keyboard callback so one listener can tell several fields apart.
     */
    public int index;
    /**
     * Gates the layout listener's reports; it stays false unless a keyboardStateListener was set
     * when focus changed.
     */
    public boolean focused = false;
    /**
     * Zero until a keyboard is first measured; after that it holds the last height seen.
     */
    public int keyboardHeight = 0;
    /**
     * Holds two kinds of value. It is the root view height while the keyboard is known closed, and
     * the keyboard height after an open report. Trace with root 1920: it starts at 1920; an open
     * with diff 820 is reported and it becomes 820; later layouts with diff 820 are skipped; a
     * close with diff 48 is reported and it becomes 1920 again; later layouts with diff 48 report
     * nothing.
     */
    public int rootHeight = 0;

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int index, boolean isOpened, int keyboardHeight);
        void onEditTouched();
    }

    public interface EditDataListener {
        void onEditDone();
        void onEditCanceled();
    }

    public AxChartEditText(Context context) {
        super(context);

        // This manager hides the keyboard after done, cancel and Back.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(getContext().INPUT_METHOD_SERVICE);
        this.setOnEditorActionListener(this);

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The snapshot is taken on ACTION_DOWN, before any typing. Returning false leaves
                // the touch unconsumed, so EditText still handles focus and cursor placement.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect r = new Rect();
                    ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                    if (keyboardStateListener != null) keyboardStateListener.onEditTouched();

                    savedText = AxChartEditText.this.getText().toString();
                }
                return false;
            }
        });

        // Detects the soft keyboard opening or closing from the visible display frame
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                // Zero means no layout has run yet, so the first pass seeds it with the
                // closed-keyboard root height.
                if (rootHeight == 0) AxChartEditText.this.rootHeight = getRootView().getHeight();

                // Only a difference above a fifth of the root is the keyboard; a smaller one is the
                // status or navigation bar. Only the keyboard's is stored, so the last measured
                // keyboard height survives while the keyboard is hidden. Example: root 1920,
                // visible frame 1100 gives keyboardHeight 820.
                if (AxChartEditText.this.getRootView().getHeight() - r.height() > AxChartEditText.this.getRootView().getHeight() / 5) keyboardHeight = AxChartEditText.this.getRootView().getHeight() - r.height();

                // The stored keyboard height is updated above these returns, so it is measured
                // even with no listener or no focus.
                if (keyboardStateListener == null) return;

                if (focused == false) return;
                int heightDiff = AxChartEditText.this.getRootView().getHeight() - r.height();
                // An open that has already been reported leaves rootHeight equal to the same diff,
                // so repeated layouts produce no duplicate callback.
                if (rootHeight == heightDiff) return;

                if (heightDiff > AxChartEditText.this.getRootView().getHeight() / 5) {
                    keyboardStateListener.onKeyboardStateChanged(index, true, keyboardHeight);

                    rootHeight = keyboardHeight;
                } else if (rootHeight != AxChartEditText.this.getRootView().getHeight()) {
                    // The keyboard hid after an open: reported once, rootHeight marks it closed.
                    keyboardStateListener.onKeyboardStateChanged(index, false, 0);
                    rootHeight = AxChartEditText.this.getRootView().getHeight();
                }
            }
        });
    }

    public boolean hasEditFocus()
    {
        return focused;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // DONE notifies the listener. NONE restores savedText and notifies the listener only when
        // an editDataListener is set. Any other action returns early and keeps focus and keyboard.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (editDataListener != null) editDataListener.onEditDone();
        } else if (actionId == EditorInfo.IME_ACTION_NONE) {
            if (editDataListener != null) {
                setText(savedText);
                editDataListener.onEditCanceled();
            }
        } else {
            return false;
        }

        // Clearing focus runs onFocusChanged(false), which also sends a closed report when a
        // keyboard listener is set.
        clearFocus();
        inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        // Returning false leaves the action unconsumed, so TextView's default handling still runs.
        return false;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        Rect r = new Rect();
        ((Activity)getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

        // The focused flag is tracked only when a keyboardStateListener is set.
        if (keyboardStateListener == null) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            return;
        }

        if (focused) {
            this.focused = true;
            // When focus arrives before any keyboard has been measured, this passes 0; the layout
            // listener then reports the real height once the keyboard appears.
            keyboardStateListener.onKeyboardStateChanged(index, true, keyboardHeight);
        } else {
            this.focused = false;
            keyboardStateListener.onKeyboardStateChanged(index, false, 0);
        }

        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees Back before the IME consumes it. Acting on ACTION_UP treats one Back
        // press as one cancel. The event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (editDataListener != null) {
                setText(savedText);
                editDataListener.onEditCanceled();
            }

            clearFocus();
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setEditDataListener(EditDataListener listener) {
        editDataListener = listener;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Setting this listener also enables focus tracking in onFocusChanged, and the layout reports
     * depend on that tracking.
     */
    public void setOnKeyboardStateChangeListener(KeyboardStateListener listener) {
        this.keyboardStateListener = listener;
    }
}
