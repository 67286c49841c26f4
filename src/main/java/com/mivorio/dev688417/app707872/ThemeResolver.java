/*
 * Reads the primary colour attribute from a context's current theme.
 */
package com.mivorio.dev688417.app707872;

import android.content.Context;
import android.util.TypedValue;

final class ThemeResolver {
    private ThemeResolver() {
    }

    /** The primary colour of the context's theme. */
    static int resolve(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        // With references followed, data holds the resolved colour as an int.
        return value.data;
    }
}
