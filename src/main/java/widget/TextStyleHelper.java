/*
 * Holds a TextView and its async-font state: whether a font load is pending, and the Typeface last
 * applied.
 */
package widget;

import android.graphics.Typeface;
import android.widget.TextView;

public final class TextStyleHelper {

    public final TextView view;
    public boolean asyncFontPending;
    public Typeface typeface;

    public TextStyleHelper(TextView view) {
        this.view = view;
    }
}
