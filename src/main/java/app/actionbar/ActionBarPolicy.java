/*
 * Answers action-bar layout questions by reading the stored context's resources, configuration,
 * application info and view configuration on every call. Nothing is cached, so each result
 * reflects the context's current configuration. The constructor and create do the same thing: keep
 * the given context for later calls.
 */
package app.actionbar;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.ViewConfiguration;

import androidx.annotation.RestrictTo;
import androidx.appcompat.R;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ActionBarPolicy {

    public Context mContext;

    public ActionBarPolicy(Context context) {
        mContext = context;
    }

    public static ActionBarPolicy create(Context context) {
        return new ActionBarPolicy(context);
    }

    public boolean isLegacyTargetSdk() {
        // True when the app declares a target SDK below ICE_CREAM_SANDWICH; this checks the app's
        // declared target, not the version of the running device.
        return mContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public int getHalfScreenWidth() {
        // Integer division truncates, so a display 1081 pixels wide gives 540.
        return mContext.getResources().getDisplayMetrics().widthPixels / 2;
    }

    /**
     *
     * 屏幕尺寸分档
     *
     * @return 当前设备画面尺寸的分档值
     */

    public int getScreenSizeBucket() {
        // Buckets run from 5 down to 2 and are tested widest first, so the first test that matches
        // wins. For example, width 640dp returns 5 through the next-but-one test, width 550dp
        // gives 4 and width 400dp gives 3.
        final Configuration configuration = mContext.getResources().getConfiguration();
        final int screenWidth = configuration.screenWidthDp;
        final int screenHeight = configuration.screenHeightDp;
        final int smallestScreenWidth = configuration.smallestScreenWidthDp;
        // The comparison is strict, so a smallest width of exactly 600dp falls through to the
        // width tests, where width 600 gives 4.
        if (smallestScreenWidth > 600) {
            return 5;
        }
        if (screenWidth > 600 || (screenWidth > 960 && screenHeight > 720)
                || (screenWidth > 720 && screenHeight > 960)) {
            return 5;
        }
        if (screenWidth >= 500
                || ((screenWidth > 640) && (screenHeight > 480))
                || ((screenWidth > 480) && (screenHeight > 640))) {
            return 4;
        }
        if (screenWidth >= 360) {
            return 3;
        }
        // Widths under 360dp, such as 320, end up here.
        return 2;
    }

    public int getStackedTabMaxWidth() {
        return mContext.getResources().getDimensionPixelSize(R.dimen.abc_action_bar_stacked_tab_max_width);
    }

    public int getActionBarHeight() {
        // The height comes from the ActionBar style resolved through the actionBarStyle theme
        // attribute; a height that is not defined reads as 0.
        final TypedArray a = mContext.obtainStyledAttributes(null,
                R.styleable.ActionBar,
                R.attr.actionBarStyle, 0);
        int height = a.getLayoutDimension(R.styleable.ActionBar_height, 0);
        final Resources r = mContext.getResources();
        if (!hasEmbeddedTabs()) {
            // Without embedded tabs the height is capped at the stacked maximum.
            height = Math.min(height,
                    r.getDimensionPixelSize(R.dimen.abc_action_bar_stacked_max_height)
            );
        }
        // The array is recycled only after the height has been read, because a recycled TypedArray
        // must not be read again.
        a.recycle();
        return height;
    }

    public boolean hasEmbeddedTabs() {
        return mContext.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
    }

    /**
     * Whether the overflow menu button should be shown.
     *
     * @return true if the overflow menu button should be shown
     */
    public boolean showsOverflowMenuButton() {
        if (Build.VERSION.SDK_INT >= 19) {
            // Always shown on API 19 and later.
            return true;
        }
        // Before API 19, shown only if there is no permanent menu key.
        return !ViewConfiguration.get(mContext).hasPermanentMenuKey();
    }
}
