/*
 * Resolves and starts the launcher activity the way a launcher would, then prints its class, its
 * action bar title and each list row.
 */
package com.mivorio.dev688417.app707872;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a phone's launcher does, with Robolectric as the host: resolves the
 * manifest's MAIN/LAUNCHER activity, starts it and prints what the screen shows. Run by the
 * README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers MAIN/LAUNCHER; get(0) throws when
        // none does.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Names the component explicitly, so the built activity receives the same intent a
        // launcher would send.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Started " + info.activityInfo.name);
        // Assumes the launcher activity is an AppCompatActivity with a support action bar.
        System.out.println("Title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        // Expects a list with the id list, as the start screen has.
        ListView list = (ListView) activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
    }
}
