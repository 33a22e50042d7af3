/*
 * Activity that only shows the pre-launcher layout when created.
 */
package com.garteza.shuidiui;

import android.app.Activity;
import android.os.Bundle;

public class PreLauncher extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_launcher);
    }
}
