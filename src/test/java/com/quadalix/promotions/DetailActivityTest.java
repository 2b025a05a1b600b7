/*
 * Robolectric tests for DetailActivity that never touch the network. Before each test, fill copies
 * the JSON files in stubs/web-admin into the shared ApplicationProperties singleton, as
 * MainActivity would have done, and selects AIS. Each test then builds the activity with a
 * promotion_refno extra and checks the shown texts, the brand colours, and the intents that button
 * clicks start. ApplicationProperties is one shared instance, so any field a test changes stays
 * changed until the next fill overwrites it.
 */
package com.quadalix.promotions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    ApplicationProperties app = ApplicationProperties.getInstance();

    /** Fills the shared state as MainActivity does after loading stubs/web-admin and picking AIS. */
    @Before
    public void fill() throws Exception {
        app.jAppSetting = new JSONObject(stub("appsetting.json"));
        // The whole promotion.json goes in unfiltered, unlike showPromotion, which keeps only the
        // selected brand, so a refno from any brand can be looked up.
        app.jarrPromotion = new JSONArray(stub("promotion.json"));
        app.selectedBrand = "AIS";
        // Only the AIS and TRUEMOVE colours are set, because those are the only brand colours this
        // class asserts.
        app.colorAIS = RuntimeEnvironment.getApplication().getColor(R.color.colorAIS);
        app.colorTRUEMOVE = RuntimeEnvironment.getApplication().getColor(R.color.colorTRUEMOVE);
        app.fontappMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    static String stub(String name) throws Exception {
        // The path is relative to the working directory, so the tests must run from the folder
        // that holds stubs/web-admin.
        return new String(Files.readAllBytes(Paths.get("stubs/web-admin", name)), StandardCharsets.UTF_8);
    }

    static DetailActivity start(String refno) {
        // setup() runs the activity through create, start and resume, so the views are already
        // filled when the test asserts on them.
        return Robolectric.buildActivity(DetailActivity.class, new Intent().putExtra("promotion_refno", refno)).setup().get();
    }

    static String text(DetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int fillColour(View v) {
        // This throws ClassCastException unless the view's background is a GradientDrawable; the
        // fill is the default colour of its ColorStateList.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void showsPromotionInBrandColourAndDialsItsCode() {
        DetailActivity a = start("5");
        assertEquals("โปรเสริมเน็ตทุกค่าย", text(a, R.id.textTitle));
        assertEquals("เน็ต 5GB 7 วัน", text(a, R.id.textName));
        assertEquals("เน็ตความเร็วสูง 5GB ใช้ได้ 7 วัน", text(a, R.id.textDetail));
        assertEquals("ราคา 89 บาท", text(a, R.id.textRemark));
        assertEquals(app.colorAIS, ((ColorDrawable) a.findViewById(R.id.layoutTitle).getBackground()).getColor());
        assertEquals(app.colorAIS, ((TextView) a.findViewById(R.id.textName)).getCurrentTextColor());
        Button call = a.findViewById(R.id.btnCall);
        // The label joins a fixed prefix and the dial code, and the dial code alone must reach the
        // tel URI below.
        assertEquals("กดเพื่อสมัคร *777*12*1", call.getText().toString());
        assertEquals(app.colorAIS, fillColour(call));

        call.performClick();
        // getNextStartedActivity takes the most recent started intent off the queue, so each
        // click's intent is checked exactly once.
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals("*777*12*1", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void trueMoveUsesItsSuffixAndColour() {
        // The brand is changed after fill and before the activity is built; the next test's fill
        // sets it back to AIS.
        app.selectedBrand = "TRUEMOVE";
        DetailActivity a = start("6");
        assertEquals("กดเพื่อสมัคร *900*32*3", text(a, R.id.btnCall));
        assertEquals(app.colorTRUEMOVE, fillColour(a.findViewById(R.id.btnCall)));
        assertEquals(app.colorTRUEMOVE, ((ColorDrawable) a.findViewById(R.id.layoutTitle).getBackground()).getColor());
    }

    @Test
    public void fabShowsButtonsWithLinksThenHidesAll() {
        DetailActivity a = start("1");
        View fab = a.findViewById(R.id.fab);
        fab.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ibtn_fb).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ibtn_line).getVisibility());
        // With the stub settings, the messenger button stays GONE; the link test below must add
        // st_link_messenger before it can click that button.
        assertEquals(View.GONE, a.findViewById(R.id.ibtn_messenger).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ibtn_share).getVisibility());

        fab.performClick();
        for (int id : new int[] {R.id.ibtn_fb, R.id.ibtn_line, R.id.ibtn_messenger, R.id.ibtn_share}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    @Test
    public void linkButtonsOpenLinksAndShareSendsAppLink() throws Exception {
        // The link is put in before start so the activity sees it when it is built; fill creates a
        // fresh JSONObject, so the change does not reach other tests.
        app.jAppSetting.put("st_link_messenger", "https://m.me/promotions.example");
        DetailActivity a = start("1");
        int[] ids = {R.id.ibtn_fb, R.id.ibtn_line, R.id.ibtn_messenger};
        String[] keys = {"st_link_fb", "st_link_line", "st_link_messenger"};
        // ids and keys are paired by index: each button must open the settings link stored under
        // its matching key.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            Intent view = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(app.jAppSetting.getString(keys[i]), view.getDataString());
        }

        a.findViewById(R.id.ibtn_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.jAppSetting.getString("st_link_app"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFinishes() {
        DetailActivity a = start("1");
        a.findViewById(R.id.ibtnBack).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unknownRefnoLeavesDetailEmpty() {
        // Refno 999 matches no promotion, so the text fields stay empty and the activity does not
        // fail.
        DetailActivity a = start("999");
        assertEquals("", text(a, R.id.textName));
        assertEquals("", text(a, R.id.textDetail));
        assertEquals("", text(a, R.id.textRemark));
    }
}
