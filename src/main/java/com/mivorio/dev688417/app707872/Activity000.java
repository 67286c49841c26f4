/*
 * Shows the start screen: a list of gallery titles, where tapping a row opens the matching gallery
 * screen. The title strings are resolved in onCreate and handed to a plain list adapter. The
 * tapped row's position indexes GALLERIES to pick the activity class that Navigator starts. The
 * layout comes from setContentView, which the base class calls inside super.onCreate.
 */
package com.mivorio.dev688417.app707872;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The start screen: lists the galleries and opens the one chosen. */
public class Activity000 extends MivorioActivity {
    /**
     * Runs parallel to TITLES: entry i of each array belongs to the same gallery, so both must
     * keep one order and one length.
     */
    private static final Class<?>[] GALLERIES = {
            Gallery115057.class, Gallery115059.class, Gallery117089.class,
            Gallery117353.class, Gallery117370.class, Gallery118446.class,
            Gallery118918.class, Gallery119217.class, Gallery123067.class
    };
    private static final int[] TITLES = {
            R.string.Gallery115057_activity_title, R.string.Gallery115059_activity_title,
            R.string.Gallery117089_activity_title, R.string.Gallery117353_activity_title,
            R.string.Gallery117370_activity_title, R.string.Gallery118446_activity_title,
            R.string.Gallery118918_activity_title, R.string.Gallery119217_activity_title,
            R.string.Gallery123067_activity_title
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        // The list can be found only because super.onCreate has already inflated start_main
        // through setContentView.
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is the row index, so the third row (position 2) starts
                // Gallery117089.
                Navigator.startActivity(Activity000.this, new Intent(Activity000.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.start_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Start";
    }
}
