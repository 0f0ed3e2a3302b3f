package start;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Lets the framework's AbsSpinner.setSelection run as on a device: the selection is reported to
 * the OnItemSelectedListener after layout, with the selected item's view. Robolectric's own
 * shadow reports it at once, with a null view.
 */
@Implements(AbsSpinner.class)
public class LayoutSelectingAbsSpinner extends ShadowAdapterView {
}
