/*
 * Shows one promotion, found by the refno in the launching intent's extras, by searching the
 * shared promotion list; the shared settings supply the title, the dial-code suffixes and the
 * share links. The selected brand picks the header color, the name color, the button background
 * and which settings suffix is added to the promotion code. The call button opens the dialer with
 * that code. A floating button toggles a rotated state through rotateFab and, when rotated,
 * reveals only the share buttons whose links are non-empty.
 */
package com.quadalix.promotions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONObject;

public class DetailActivity extends AppCompatActivity {

    /**
     * Tracks whether the floating button is in its rotated, expanded state; it starts false, so
     * the first tap expands.
     */
    Boolean isRotate = false;
    FloatingActionButton fab;
    ImageButton ibtn_fb,ibtn_line,ibtn_messenger,ibtn_share;
    Bundle bd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called right after super.onCreate so the entry uses the fade pair; the back button
        // repeats the same pair after finish for the exit.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_detail);

        LinearLayout layoutTitle = findViewById(R.id.layoutTitle);
        TextView textTitle = findViewById(R.id.textTitle);
        textTitle.setText(ApplicationProperties.getInstance().jAppSetting.optString("st_title"));
        textTitle.setTypeface(ApplicationProperties.getInstance().fontappMedium);
        ImageButton ibtnBack = findViewById(R.id.ibtnBack);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        });

        // The extras must carry promotion_refno, which the lookup below compares against each
        // entry's pm_refno.
        bd=getIntent().getExtras();

        // Find the promotion whose refno was passed in the intent extras
        JSONObject rowdata = new JSONObject();
        // A linear scan of jarrPromotion that stops at the first match, so duplicate refnos
        // resolve to the earliest entry; if nothing matches, rowdata stays an empty object and
        // every optString below yields an empty string.
        for (int i =0; i < ApplicationProperties.getInstance().jarrPromotion.length(); i++){
            JSONObject jobj = ApplicationProperties.getInstance().jarrPromotion.optJSONObject(i);
            if( jobj.optString("pm_refno").equals(bd.getString("promotion_refno")) ){
                rowdata = jobj;
                break;
            }
        }

        TextView textName = findViewById(R.id.textName);
        textName.setText(rowdata.optString("pm_name"));
        textName.setTypeface(ApplicationProperties.getInstance().fontappMedium);

        TextView textDetail = findViewById(R.id.textDetail);
        textDetail.setText(rowdata.optString("pm_detail"));
        textDetail.setTypeface(ApplicationProperties.getInstance().fontappMedium);

        TextView textRemark = findViewById(R.id.textRemark);
        textRemark.setText(rowdata.optString("pm_remark"));
        textRemark.setTypeface(ApplicationProperties.getInstance().fontappMedium);

        Button btnCall = findViewById(R.id.btnCall);
        btnCall.setTypeface(ApplicationProperties.getInstance().fontappMedium);
        // Three brand strings are handled; for each, the button tag is the promotion's pm_code
        // followed by that brand's suffix from the settings, e.g. pm_code "*123" with suffix "#"
        // gives the tag "*123#", and the button text puts a fixed prefix before the same string.
        if(ApplicationProperties.getInstance().selectedBrand.equals("AIS")){
            layoutTitle.setBackgroundColor(ApplicationProperties.getInstance().colorAIS);
            textName.setTextColor(ApplicationProperties.getInstance().colorAIS);
            btnCall.setText("กดเพื่อสมัคร "+rowdata.optString("pm_code")+ApplicationProperties.getInstance().jAppSetting.optString("st_code_ais"));
            btnCall.setTag(rowdata.optString("pm_code")+ApplicationProperties.getInstance().jAppSetting.optString("st_code_ais"));
            btnCall.setBackgroundResource(R.drawable.brgrey_bggreen_rd24);
        }
        else if(ApplicationProperties.getInstance().selectedBrand.equals("DTAC")) {
            layoutTitle.setBackgroundColor(ApplicationProperties.getInstance().colorDTAC);
            textName.setTextColor(ApplicationProperties.getInstance().colorDTAC);
            btnCall.setText("กดเพื่อสมัคร "+rowdata.optString("pm_code")+ApplicationProperties.getInstance().jAppSetting.optString("st_code_dtac"));
            btnCall.setTag(rowdata.optString("pm_code")+ApplicationProperties.getInstance().jAppSetting.optString("st_code_dtac"));
            btnCall.setBackgroundResource(R.drawable.brgrey_bgblue_rd24);
        }
        else if(ApplicationProperties.getInstance().selectedBrand.equals("TRUEMOVE")) {
            layoutTitle.setBackgroundColor(ApplicationProperties.getInstance().colorTRUEMOVE);
            textName.setTextColor(ApplicationProperties.getInstance().colorTRUEMOVE);
            btnCall.setText("กดเพื่อสมัคร "+rowdata.optString("pm_code")+ApplicationProperties.getInstance().jAppSetting.optString("st_code_truemove"));
            btnCall.setTag(rowdata.optString("pm_code")+ApplicationProperties.getInstance().jAppSetting.optString("st_code_truemove"));
            btnCall.setBackgroundResource(R.drawable.brgrey_bgred_rd24);
        }
        // Reads the code back from the tag set above and opens the dialer prefilled with it;
        // ACTION_DIAL only shows the number and does not place the call.
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.fromParts("tel",btnCall.getTag().toString(),"#"));
                startActivity(callIntent);
            }
        });

        fab = findViewById(R.id.fab);
        ibtn_fb = findViewById(R.id.ibtn_fb);
        ibtn_line = findViewById(R.id.ibtn_line);
        ibtn_messenger = findViewById(R.id.ibtn_messenger);
        ibtn_share = findViewById(R.id.ibtn_share);
        // All four share buttons start hidden; only the floating button's expanded state can show
        // them.
        ibtn_fb.setVisibility(View.GONE);
        ibtn_line.setVisibility(View.GONE);
        ibtn_messenger.setVisibility(View.GONE);
        ibtn_share.setVisibility(View.GONE);

        // Each link button opens its URL from the settings with ACTION_VIEW.
        ibtn_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ApplicationProperties.getInstance().jAppSetting.optString("st_link_fb")));
                startActivity(i);
            }
        });
        ibtn_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ApplicationProperties.getInstance().jAppSetting.optString("st_link_line")));
                startActivity(i);
            }
        });
        ibtn_messenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(ApplicationProperties.getInstance().jAppSetting.optString("st_link_messenger")));
                startActivity(i);
            }
        });
        // Shares the app link as plain text through a chooser, so the user picks the target app.
        ibtn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, ApplicationProperties.getInstance().jAppSetting.optString("st_link_app"));
                startActivity(Intent.createChooser(sendIntent, "ดาวน์โหลดแอพ โปรเสริมเน็ตทุกค่าย"));
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state and stores rotateFab's return value, which is just the requested
                // state, so isRotate follows each tap: false to true expands and true to false
                // collapses.
                isRotate = rotateFab(v, !isRotate);
                // Show only the share buttons that have a configured link
                if (isRotate) {
                    if(!ApplicationProperties.getInstance().jAppSetting.optString("st_link_fb").equals("")){
                        ibtn_fb.setVisibility(View.VISIBLE);
                    }
                    if(!ApplicationProperties.getInstance().jAppSetting.optString("st_link_line").equals("")){
                        ibtn_line.setVisibility(View.VISIBLE);
                    }
                    if(!ApplicationProperties.getInstance().jAppSetting.optString("st_link_messenger").equals("")){
                        ibtn_messenger.setVisibility(View.VISIBLE);
                    }
                    if(!ApplicationProperties.getInstance().jAppSetting.optString("st_link_app").equals("")){
                        ibtn_share.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Collapsing hides all four regardless of their links, which restores the
                    // initial state.
                    ibtn_fb.setVisibility(View.GONE);
                    ibtn_line.setVisibility(View.GONE);
                    ibtn_messenger.setVisibility(View.GONE);
                    ibtn_share.setVisibility(View.GONE);
                }

            }
        });
    }
    /**
     * Animates the view's rotation over 200 ms from its current angle to 135 degrees when rotate
     * is true, or back to 0 otherwise; returning rotate lets the caller store the new state in the
     * same statement.
     */
    public static boolean rotateFab(final View v, boolean rotate) {
        v.animate().setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                }).rotation(rotate ? 135.0f : 0.0f);
        return rotate;
    }
}
