package com.quadalix.promotions;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * Launcher: loads the settings and promotions from the web-admin server into ApplicationProperties,
 * lists the selected brand's promotions by name and opens one in DetailActivity.
 */
public class MainActivity extends AppCompatActivity {

    ListView listPromotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ApplicationProperties.getInstance().colorAIS = getResources().getColor(R.color.colorAIS);
        ApplicationProperties.getInstance().colorDTAC = getResources().getColor(R.color.colorDTAC);
        ApplicationProperties.getInstance().colorTRUEMOVE = getResources().getColor(R.color.colorTRUEMOVE);
        ApplicationProperties.getInstance().fontappMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);

        // The buttons are labelled with the brand names that pm_brand holds.
        View.OnClickListener brandClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApplicationProperties.getInstance().selectedBrand = ((Button) v).getText().toString();
                showPromotion();
            }
        };
        findViewById(R.id.btnAIS).setOnClickListener(brandClick);
        findViewById(R.id.btnDTAC).setOnClickListener(brandClick);
        findViewById(R.id.btnTRUEMOVE).setOnClickListener(brandClick);

        listPromotion = findViewById(R.id.listPromotion);
        listPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(MainActivity.this, DetailActivity.class);
                i.putExtra("promotion_refno", ApplicationProperties.getInstance().jarrPromotion.optJSONObject(position).optString("pm_refno"));
                startActivity(i);
            }
        });

        // Network work is not allowed on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationProperties.getInstance().jAppSetting = new JSONObject(load(ApplicationProperties.getInstance().jsonSettingUrl, ApplicationProperties.getInstance().jsonSettingFile));
                } catch (Exception e) {
                    // Neither the server nor a saved copy: the settings stay empty.
                }
                try {
                    ApplicationProperties.getInstance().jarrAllPromotion = new JSONArray(load(ApplicationProperties.getInstance().jsonDataUrl, ApplicationProperties.getInstance().jsonDataFile));
                } catch (Exception e) {
                    // Neither the server nor a saved copy: the promotions stay empty.
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPromotion();
                    }
                });
            }
        }).start();
    }

    /**
     * Saves what url holds as the app file name, then returns that file's text. When the download
     * fails, the copy saved before is returned.
     */
    String load(String url, String name) throws IOException {
        try {
            byte[] data = readAll(new URL(url).openStream());
            FileOutputStream out = openFileOutput(name, MODE_PRIVATE);
            out.write(data);
            out.close();
        } catch (IOException e) {
            // The server can't be reached: the saved copy is read below.
        }
        return new String(readAll(openFileInput(name)), "UTF-8");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** Lists the promotions of the selected brand, in their order, by name. */
    void showPromotion() {
        JSONArray jarrBrand = new JSONArray();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < ApplicationProperties.getInstance().jarrAllPromotion.length(); i++) {
            JSONObject jobj = ApplicationProperties.getInstance().jarrAllPromotion.optJSONObject(i);
            if (jobj.optString("pm_brand").equals(ApplicationProperties.getInstance().selectedBrand)) {
                jarrBrand.put(jobj);
                names.add(jobj.optString("pm_name"));
            }
        }
        ApplicationProperties.getInstance().jarrPromotion = jarrBrand;
        listPromotion.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
