/*
 * Runs MainActivity against local files turned into file: URLs, which URL.openStream reads just as
 * it would a server reply. start resets the shared fields, builds the activity, then waits,
 * because the load runs on a background thread and only posts showPromotion to the main looper.
 * The tests cover brand filtering, the refno passed to DetailActivity, and the fallback to the
 * saved copies.
 */
package com.quadalix.promotions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Runs the launcher on the web-admin stand-in in stubs/web-admin. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ApplicationProperties app = ApplicationProperties.getInstance();

    /** Starts MainActivity on the given web-admin files and waits until the load has listed. */
    MainActivity start(String settingFile, String dataFile) throws Exception {
        // A missing file makes openStream throw, and load then falls back to its saved copy.
        app.jsonSettingUrl = new File("stubs/web-admin", settingFile).toURI().toString();
        app.jsonDataUrl = new File("stubs/web-admin", dataFile).toURI().toString();
        // The fields are reset because a failed load leaves them untouched; a later empty check
        // must not see values left over from an earlier run.
        app.jAppSetting = new JSONObject();
        app.jarrAllPromotion = new JSONArray();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop polls for up to 500 × 10 ms = 5 s. The adapter stays null until showPromotion
        // first runs, and idle() runs that posted task on the paused main looper.
        for (int i = 0; i < 500 && a.listPromotion.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    @Test
    public void listsBrandPromotionsAndOpensDetail() throws Exception {
        MainActivity a = start("appsetting.json", "promotion.json");
        a.findViewById(R.id.btnDTAC).performClick();
        ListAdapter list = a.listPromotion.getAdapter();
        assertEquals(2, list.getCount());
        assertEquals("เน็ต 2GB 3 วัน", list.getItem(0));
        assertEquals("เน็ตไม่อั้น 7 วัน", list.getItem(1));

        // Position 1 indexes the filtered jarrPromotion, which has the same order as the list, so
        // the second DTAC entry gives refno 4.
        a.listPromotion.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("promotion_refno"));

        DetailActivity d = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals(a.getColor(R.color.colorDTAC), ((TextView) d.findViewById(R.id.textName)).getCurrentTextColor());
        assertEquals("กดเพื่อสมัคร *104*22*2", ((TextView) d.findViewById(R.id.btnCall)).getText().toString());
    }

    @Test
    public void unreachableServerFallsBackOnSavedCopies() throws Exception {
        // No copy has been saved in this test yet, so openFileInput fails too and both fields stay
        // as start reset them.
        MainActivity a = start("missing.json", "missing.json");
        assertEquals(0, app.jAppSetting.length());
        assertEquals(0, a.listPromotion.getAdapter().getCount());

        // This successful load writes both files through openFileOutput.
        start("appsetting.json", "promotion.json");
        // start has just emptied the fields, so anything found after this must come from the saved
        // copies.
        a = start("missing.json", "missing.json");
        assertEquals("*2", app.jAppSetting.getString("st_code_dtac"));
        a.findViewById(R.id.btnAIS).performClick();
        assertEquals(2, a.listPromotion.getAdapter().getCount());
    }
}
