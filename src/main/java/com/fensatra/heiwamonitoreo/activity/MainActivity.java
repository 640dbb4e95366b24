/*
 * Declares an activity whose onCreate only calls the superclass and sets no content view.
 */
package com.fensatra.heiwamonitoreo.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
