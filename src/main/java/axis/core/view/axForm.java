package axis.core.view;

import android.view.View;

/** A loaded form (screen map) of the engine, as returned by an object lookup. */
public interface axForm {
	View getView();
}
