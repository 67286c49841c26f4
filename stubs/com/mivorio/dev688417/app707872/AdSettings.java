// Stand-in for the ad service's settings: names the banner kinds the screens ask for.
package com.mivorio.dev688417.app707872;

public final class AdSettings {
    private AdSettings() {
    }

    public enum BannerSettings {
        CONTENT
    }
}
