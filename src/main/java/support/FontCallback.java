/*
 * Callback that receives a loaded Typeface.
 */
package support;

import android.graphics.Typeface;

public interface FontCallback {

    void onFontLoaded(Typeface typeface);
}
