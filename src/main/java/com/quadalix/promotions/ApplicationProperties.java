/*
 * Holds app-wide state in one lazily created shared instance: remote and local JSON source names,
 * the loaded settings object and promotion arrays, the chosen brand, fonts and brand colors. All
 * fields are mutable, so readers see whatever was last assigned; fonts stay null and colors 0
 * until set.
 */
package com.quadalix.promotions;

import android.graphics.Typeface;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationProperties {
    private static ApplicationProperties mInstance = null;
    public String serviceUrl = "";
    public String jsonSettingUrl = "https://promo-data.example/web-admin/appsetting.json";
    public String jsonDataUrl = "https://promo-data.example/web-admin/promotion.json";
    public String jsonSettingFile = "appsetting.json";
    public String jsonDataFile = "promotions.json";
    public JSONArray jarrAllPromotion = new JSONArray();
    public JSONArray jarrPromotion = new JSONArray();
    public JSONObject jAppSetting = new JSONObject();
    public String selectedBrand = "";
    Typeface fontawesome;
    Typeface fontappRegular;
    Typeface fontappMedium;
    Typeface fontappBold;
    int colorAIS;
    int colorDTAC;
    int colorTRUEMOVE;


    protected ApplicationProperties() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances; every later call returns
     * that same object.
     */
    public static synchronized ApplicationProperties getInstance() {


        if (null == mInstance) {
            mInstance = new ApplicationProperties();
        }

        return mInstance;
    }

}
