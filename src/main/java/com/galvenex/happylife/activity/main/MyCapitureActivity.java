/*
 * An activity screen that only runs its base class's creation and adds no behaviour of its own.
 */
package com.galvenex.happylife.activity.main;

import android.os.Bundle;

import com.galvenex.happylife.activity.MyBassActivity;

public class MyCapitureActivity extends MyBassActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

}
