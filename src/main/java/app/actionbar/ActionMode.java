package app.actionbar;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.RestrictTo;

/**
 * Represents a contextual mode of the user interface.
 * <p>A Mode may have a custom tag Object associated with it.</p>
 */
public abstract class ActionMode {

    /**
     * This holds the base state read by isTitleOptional. Subclasses that override the setter must
     * call super to keep it in step.
     */
    public boolean titleOptional;

    /**
     * The tag is stored as given, null included. Nothing in this class reads it back except
     * getTag.
     */
    public Object mTag;

    /**
     * Set an optional tag object associated with this ActionMode.
     *
     * @param tag Tag object to associate with this ActionMode
     */
    public void setTag(Object tag) {
        // Any earlier tag is replaced.
        mTag = tag;
    }

    /**
     * Retrieve the tag object associated with this ActionMode.
     *
     * @return the tag Object associated with this ActionMode
     * @see #setTag(Object)
     */
    public Object getTag() {
        // Returns null until a tag is set.
        return mTag;
    }

    /**
     * Set the title of the action mode.
     *
     * @param title Title string to set
     */
    public abstract void setTitle(CharSequence title);

    /**
     * Set the title of the action mode.
     *
     * @param resId Resource ID of a string to set as the title
     */
    public abstract void setTitle(int resId);

    /**
     * Set the subtitle of the action mode.
     *
     * @param subtitle Subtitle string to set
     */
    public abstract void setSubtitle(CharSequence subtitle);

    /**
     * Set the subtitle of the action mode.
     *
     * @param resId Resource ID of a string to set as the subtitle
     */
    public abstract void setSubtitle(int resId);

    /**
     * Return the title of this mode.
     *
     * @return Title text
     */
    public abstract CharSequence getTitle();

    /**
     * Return the subtitle of this mode.
     *
     * @return Subtitle text
     */
    public abstract CharSequence getSubtitle();

    /**
     * Set the view displayed to the user as the contents of this mode.
     *
     * @param view New view to show as the custom contents of this ActionMode
     */
    public abstract void setCustomView(View view);

    /**
     * Invalidate the action mode and refresh menu content.
     */
    public abstract void invalidate();

    /**
     * Finish and close this ActionMode.
     */
    public abstract void close();

    /**
     * Returns the menu with which this action mode was started.
     *
     * @return Menu for this ActionMode
     */
    public abstract Menu getMenu();

    /**
     * Returns a {@link MenuInflater} with the ActionMode's context.
     *
     * @return a MenuInflater for this ActionMode.
     */
    public abstract MenuInflater getMenuInflater();

    /**
     * @return the custom view used for this mode
     * @see #setCustomView(View)
     */
    public abstract View getCustomView();

    /**
     * @return false by default.
     */
    public boolean isUiFocusable() {
        // This is the base default. StandaloneActionMode instead reads its view's title-optional
        // flag.
        return false;
    }

    /**
     * @return true by default.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public boolean isTitleOptionalAllowed() {
        // This is the base default. StandaloneActionMode returns the focus flag given to its
        // constructor instead.
        return true;
    }

    /**
     * @return true if this mode has been marked as title optional
     * @see #setTitleOptional(boolean)
     */
    public boolean isTitleOptional() {
        // This reflects only the last setTitleOptional call, which defaults to false.
        return titleOptional;
    }

    /**
     * Set whether or not this mode is title optional.
     *
     * @param titleOptional true if this ActionMode should be marked as title optional, false
     *                      otherwise.
     * @see #isTitleOptional()
     */
    public void setTitleOptional(boolean titleOptional) {
        // This changes state only. The view is updated by subclasses that override this method.
        this.titleOptional = titleOptional;
    }

    /**
     * Callback interface for action modes.
     */
    public interface ActionModeCallback {
        /**
         * @param mode ActionMode concerned
         * @param menu Menu of the action mode
         */
        boolean onCreateActionMode(ActionMode mode, Menu menu);

        /**
         * @param mode ActionMode concerned
         * @param menu Menu of the action mode
         */
        boolean onPrepareActionMode(ActionMode mode, Menu menu);

        /**
         * Called to report a user click on an action button.
         *
         * @param mode The current ActionMode
         * @param item The item that was clicked
         */
        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        /**
         * Called when an action mode is finished.
         *
         * @param mode The current ActionMode
         */
        void onDestroyActionMode(ActionMode mode);
    }
}
