/*
 * Gathers the helpers the gallery tests share. It lists the gallery ids and their parameter rows,
 * and finds gallery classes, resources and asset paths by naming convention. It also reads assets
 * and drives the main looper until background photo decodes land.
 */
package com.mivorio.dev688417.app707872;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the gallery tests share: the galleries, their data and waiting for photos to load. */
final class GalleryTestSupport {
    /**
     * Ids only; every other name is built from them, so a gallery left out here is never tested.
     */
    static final String[] GALLERIES = {
            "115057", "115059", "117089", "117353", "117370", "118446", "118918", "119217", "123067"
    };

    private GalleryTestSupport() {
    }

    /**
     * One single-element row per id, the shape the parameterized runner passes to a test's
     * constructor.
     */
    static List<Object[]> galleries() {
        List<Object[]> result = new ArrayList<>();
        for (String id : GALLERIES) {
            result.add(new Object[]{id});
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName("com.mivorio.dev688417.app707872." + name);
    }

    static String[] array(String gallery, String suffix) {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the name by convention, for example Gallery119217_photo_index_files.
        // getIdentifier gives 0 for an unknown name, and getStringArray then throws.
        int id = context.getResources().getIdentifier("Gallery" + gallery + "_" + suffix, "array", context.getPackageName());
        return context.getResources().getStringArray(id);
    }

    static String assetPath(String gallery, String file) {
        // For example, gallery 119217 and photo_3.jpg give
        // Gallery119217/gallery_707872_688417_119217/photo_3.jpg.
        return "Gallery" + gallery + "/gallery_707872_688417_" + gallery + "/" + file;
    }

    static byte[] read(InputStream in) throws IOException {
        // Takes ownership of the stream and closes it, copying in 4096-byte chunks until read
        // returns -1.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] assetBytes(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    /** Runs the main looper until the condition holds, as photos decode on another thread. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. On timeout it returns quietly and
        // leaves the failing to the caller's assertions.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Builds the context menu a long press on the view shows and picks the item of a group. */
    static MenuItem contextMenuItem(View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        // Lets the view's registered context-menu listener fill the menu, as a long press would.
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        // Only the first item of the group is ever returned.
        throw new AssertionError("no context menu item in group " + groupId);
    }
}
