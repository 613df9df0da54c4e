/*
 * Shows the FAQ layout; tapping relBackIcon finishes the activity and returns to the screen
 * beneath it.
 */
package com.ZalriVo.Unseen.NoBlueTicks.UnseenAllActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ZalriVo.Unseen.NoBlueTicks.R;

public class UnseenFaqsActivity extends AppCompatActivity {
    RelativeLayout relBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unseen_faqs);
        relBack = (RelativeLayout) findViewById(R.id.relBackIcon);

        // This is the only view given a handler; the system Back key closes the screen as well.
        relBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
