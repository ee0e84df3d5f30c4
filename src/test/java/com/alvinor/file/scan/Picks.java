package com.alvinor.file.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvinor.file.scan.activity.MainActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Taps as a person would: list items, the home tab's entries, and gallery picks whose result carries the paths. */
public final class Picks {
    private Picks() {
    }

    public static void pick(Activity activity, View opener, String... paths) throws Exception {
        // the picker drops opens within 800 ms of the last one (real clock)
        Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        opener.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
        if (picker.intent.filterEquals(shadowOf(activity).peekNextStartedActivity())) {
            shadowOf(activity).getNextStartedActivity(); // the same start, also listed as a plain one
        }
        List<LocalMedia> list = new ArrayList<>();
        for (String path : paths) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            list.add(media);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(list));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item's view, after laying the list out. */
    public static View item(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The home tab's entry with this label. */
    public static View home(MainActivity main, String label) {
        RecyclerView grid = main.findViewById(R.id.rv_list2);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = item(grid, i);
            if (MainJobsTest.withText(item, label) != null) return item;
        }
        throw new AssertionError("no home entry " + label);
    }
}
