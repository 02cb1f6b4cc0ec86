/*
 * Shows the test layout and routes the title's back action to onBackPressed; onResume builds a
 * local map of fixed device and coordinate strings.
 */
package com.jaltero.farmapp.ui.activity;

import android.os.Bundle;

import com.jaltero.farmapp.R;

import java.util.HashMap;
import java.util.Map;

public class TestActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }

    @Override
    public String setTag() {
        return null;
    }

    @Override
    public void titleLeftBack() {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is raw-typed and local, so it is discarded when onResume returns.
        Map map = new HashMap<>();
        map.put("deviceIdentification","123456789012345");
        map.put("userLatitude","30.000000");
        map.put("userLongitude","120.000000");

    }
}
