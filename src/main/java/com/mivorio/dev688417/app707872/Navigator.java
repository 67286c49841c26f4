/*
 * Routes every screen change through one method, which starts the intent from the given activity.
 */
package com.mivorio.dev688417.app707872;

import android.app.Activity;
import android.content.Intent;

/** Moves between the app's screens. */
final class Navigator {
    private Navigator() {
    }

    static void startActivity(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
