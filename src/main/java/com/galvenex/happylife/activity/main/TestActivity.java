/*
 * Shows the activity_test layout and keeps its RatingBar view in bar without configuring it
 * further.
 */
package com.galvenex.happylife.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galvenex.happylife.R;
import com.galvenex.happylife.view.RatingBar;

public class TestActivity extends Activity{
    RatingBar bar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        bar= (RatingBar) findViewById(R.id.rb);
    }

}
