// Stand-in for the ad service: it requests no ad and leaves the banner slot empty.
package com.mivorio.dev688417.app707872;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout container) {
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdSettings.BannerSettings settings) {
    }
}
