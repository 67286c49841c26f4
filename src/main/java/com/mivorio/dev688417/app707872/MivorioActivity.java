/*
 * Runs the setup every screen shares, in a fixed order. A detail screen's style is laid over the
 * theme, the platform activity is created, and the subclass supplies its layout. The toolbar then
 * becomes the action bar, with an Up arrow only when a parent is reachable. The ad hook is posted
 * so it runs after onCreate returns, and Up goes to the first parent class that loads.
 */
package com.mivorio.dev688417.app707872;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Base of every screen: sets the subclass's layout, turns its toolbar into the action bar, leads
 * Up to the parent screen and fires the delayed ad load once the screen is up.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Sets the screen's layout; called from onCreate before the toolbar is set up. */
    protected abstract void setContentView();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before any layout is inflated, so the views pick up
        // the overriding attributes.
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // Needs a view with the id toolbar in the subclass's layout whenever isToolbarEnabled
            // answers true.
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
        // Posting instead of calling defers the hook until the current main-thread message,
        // onCreate included, has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected void setToolbarTitle(int resId) {
        // Skipped when the toolbar is off, since setSupportActionBar never ran.
        if (isToolbarEnabled()) {
            getSupportActionBar().setTitle(resId);
        }
    }

    protected boolean isParentReachable() {
        return false;
    }

    /** The names of each activity class that appears as a parent, tried in order by Up. */
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /** The style a detail activity lays over its theme; the app ships no background image. */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /** Called once, after onCreate, when the screen is up. */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Tries each name in order. The first class that loads is started with CLEAR_TOP,
            // which returns to an instance of it already in the task instead of stacking a new
            // one, and the search ends there.
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent intent = new Intent(this, Class.forName(className));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Navigator.startActivity(this, intent);
                    return true;
                } catch (ClassNotFoundException e) {
                    // Tries the next parent.
                }
            }
        }
        // Reached when the item isn't Up, when Up isn't allowed, or when no parent class loaded.
        return super.onOptionsItemSelected(item);
    }

    public static class ThemeHelper {
        /** Whether the activity's own theme is the one named, e.g. "material". */
        boolean isReachable(Activity activity, String theme) {
            try {
                ComponentName component = new ComponentName(activity, activity.getClass());
                int themeResId = activity.getPackageManager().getActivityInfo(component, 0).getThemeResource();
                // Compares resource entry names without regard to case, so "material" matches a
                // theme entry named Material.
                return theme.equalsIgnoreCase(activity.getResources().getResourceEntryName(themeResId));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
