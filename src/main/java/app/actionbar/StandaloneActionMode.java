/*
 * Runs an action mode whose title, subtitle and custom view live in an ActionBarContextView, while
 * menu events are passed to a callback. The constructor builds the menu and registers this object
 * as its callback, so a selected item reaches onMenuItemSelected and then the callback's
 * onActionItemClicked. invalidate asks the callback to prepare the menu again. close sends a
 * window-state accessibility event and then calls onDestroyActionMode, guarded by mFinished so
 * that teardown happens once.
 */
package app.actionbar;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {
    public Context mContext;
    public ActionBarContextView mContextView;
    public ActionModeCallback mCallback;
    /**
     * Held weakly, so the mode does not keep the custom view alive; getCustomView can return null
     * after the view has been collected.
     */
    public WeakReference<View> mCustomView;

    public MenuBuilder mMenu;
    /**
     * Set by the first close and never cleared, so every later close returns at once.
     */
    public boolean mFinished;
    public boolean mTitleOptional;

    public StandaloneActionMode(Context context, ActionBarContextView view,
                                ActionModeCallback callback, boolean isFocusable) {
        mContext = context;
        mContextView = view;
        mCallback = callback;
        // The menu is built on the context view's context, the same context getMenuInflater uses,
        // rather than on mContext.
        mMenu = new MenuBuilder(view.getContext()).setDefaultShowAsAction(1);
        // Registering this object sends item selections and menu mode changes back to
        // onMenuItemSelected and onMenuModeChange.
        mMenu.setCallback(this);
        // The focus flag is stored here and returned by isTitleOptionalAllowed. isUiFocusable
        // returns it too.
        mTitleOptional = isFocusable;
    }

    @Override
    public void setTitle(CharSequence title) {
        mContextView.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the string through mContext, then goes through the CharSequence overload, so
        // both overloads end in the context view.
        setTitle(mContext.getString(resId));
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        mContextView.setSubtitle(subtitle);
    }

    @Override
    public void setSubtitle(int resId) {
        setSubtitle(mContext.getString(resId));
    }

    @Override
    public CharSequence getTitle() {
        return mContextView.getTitle();
    }

    @Override
    public CharSequence getSubtitle() {
        return mContextView.getSubtitle();
    }

    @Override
    public void setTitleOptional(boolean titleOptional) {
        // Updates both the base flag and the context view, so isTitleOptional and the view stay in
        // step.
        super.setTitleOptional(titleOptional);
        mContextView.setTitleOptional(titleOptional);
    }

    @Override
    public boolean isTitleOptionalAllowed() {
        return mTitleOptional;
    }

    @Override
    public boolean isUiFocusable() {
        return mTitleOptional;
    }

    @Override
    public void setCustomView(View view) {
        mContextView.setCustomView(view);
        // A null view clears the reference instead of wrapping null, so getCustomView then returns
        // null.
        mCustomView = (view != null) ? new WeakReference<>(view) : null;
    }

    @Override
    public void invalidate() {
        // This re-runs onPrepareActionMode, and its result is
        // ignored.
        mCallback.onPrepareActionMode(this, mMenu);
    }

    @Override
    public void close() {
        // A second close neither sends the accessibility event again nor calls onDestroyActionMode
        // again.
        if (mFinished) {
            return;
        }
        mFinished = true;

        // The accessibility event goes out before the callback learns that the mode is destroyed.
        mContextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        mCallback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return mMenu;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // Creates a new inflater on every call, built on the context view's context.
        return new ActionModeMenuInflater(mContextView.getContext());
    }

    @Override
    public View getCustomView() {
        return mCustomView != null ? mCustomView.get() : null;
    }

    @Override
    public void onMenuModeChange(@NonNull MenuBuilder menu) {
        // A menu mode change prepares the menu again through the callback and then opens the
        // overflow menu.
        invalidate();
        mContextView.showOverflowMenu();
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuBuilder menu,
                                      @NonNull MenuItem item) {
        // Returns the callback's result unchanged, telling the menu whether the selection was
        // handled.
        return mCallback.onActionItemClicked(this, item);
    }

    public void onMenuChanged(SubMenuBuilder menu) {
        // We do nothing
    }

    public void onMenuOpened(MenuBuilder menu, boolean subMenuAnchor) {
        // We do nothing
    }

    public boolean showSubMenu(SubMenuBuilder subMenu) {
        // A submenu with no visible items counts as handled, and nothing is shown.
        if (!subMenu.hasVisibleItems()) {
            return true;
        }

        // Each call with visible items opens a new popup; true is returned in both cases.
        new MenuPopupHelper(mContextView.getContext(), subMenu).show();
        return true;
    }
}
