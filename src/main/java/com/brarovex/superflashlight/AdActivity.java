/*
 * Acts as a short-lived launcher for an ad. onCreate reads the "AD" string extra, hands off to one
 * of the Utils ad loaders or to Chartboost setup, and finishes the activity in that same call. The
 * network name is kept in a field so that the lifecycle callbacks forward to Chartboost only when
 * it was the one chosen.
 */
package com.brarovex.superflashlight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;

public class AdActivity extends AppCompatActivity {

    String adNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        Utils.logMessage("@AdActivity:onCreate");

        try {
            TextView tv = findViewById(R.id.textView);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Intent intent = getIntent();
            adNetwork = intent.getStringExtra("AD");
            // Matching ignores case. admob and startapp share the primary loader, and chartboost
            // is set up with this activity. richadx, any other value and a missing extra all fall
            // to the secondary loader, since equalsIgnoreCase returns false for null.
            if (!"admob".equalsIgnoreCase(adNetwork) && !"startapp".equalsIgnoreCase(adNetwork)) {
                if ("richadx".equalsIgnoreCase(adNetwork)) {
                    Utils.SecondaryAdLoader.show();
                } else if ("chartboost".equalsIgnoreCase(adNetwork)) {
                    Utils.initChartboost(this);
                } else {
                    Utils.SecondaryAdLoader.show();
                }
            } else {
                Utils.PrimaryAdLoader.show();
            }
        } catch (Exception e) {
            Utils.logMessage(e.getMessage());
        }

        finish();
    }


    @Override
    public void onStart() {
        super.onStart();
        // This check is case-sensitive, unlike the one in onCreate, so only an exact lowercase
        // "chartboost" extra forwards lifecycle calls.
        if ("chartboost".equals(adNetwork)) {
            Chartboost.onStart(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ("chartboost".equals(adNetwork)) {
            Chartboost.onResume(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if ("chartboost".equals(adNetwork)) {
            Chartboost.onDestroy(this);
        }
        Utils.logMessage("@AdActivity:onDestroy");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
