/*
 * Checks the start screen Activity000 and navigation around it. Its list holds one title per
 * gallery, in GALLERIES order. A click starts that gallery's index, and Up from an index or a
 * viewer returns to the start screen with FLAG_ACTIVITY_CLEAR_TOP set.
 */
package com.mivorio.dev688417.app707872;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    @Test
    public void listsTheNineGalleriesAndOpensTheOneChosen() throws Exception {
        Activity000 start = Robolectric.buildActivity(Activity000.class).setup().get();
        ListView list = (ListView) start.findViewById(R.id.list);
        assertEquals(9, list.getCount());
        for (int i = 0; i < 9; i++) {
            String gallery = GalleryTestSupport.GALLERIES[i];
            // Each gallery has its own title string, found by the resource name
            // "Gallery<id>_activity_title".
            int title = start.getResources().getIdentifier("Gallery" + gallery + "_activity_title", "string", start.getPackageName());
            assertEquals(start.getString(title), list.getItemAtPosition(i));
        }

        // Position 4 is expected to open Gallery117370, so that gallery must be the fifth list
        // entry.
        list.performItemClick(null, 4, 4);
        Intent opened = shadowOf(start).getNextStartedActivity();
        assertEquals(Gallery117370.class.getName(), opened.getComponent().getClassName());
        Gallery117370 index = Robolectric.buildActivity(Gallery117370.class, opened).setup().get();
        // The index is built from the captured intent and must show its own title in the action
        // bar.
        assertEquals(start.getString(R.string.Gallery117370_activity_title), index.getSupportActionBar().getTitle());
    }

    @Test
    public void upFromAnIndexAndFromAViewerBringsBackTheStartScreen() throws Exception {
        // An index and a viewer of the same gallery, so both kinds of screen are tested.
        for (String name : new String[]{"Gallery118446", "Gallery118446_Content"}) {
            Activity screen = Robolectric.buildActivity(GalleryTestSupport.activityClass(name)).setup().get();
            // RoboMenuItem with android.R.id.home stands for the Up button, and the screen must
            // report it as handled.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
            // Clear-top means the existing start screen is brought back and the screens above it
            // are finished.
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
    }
}
