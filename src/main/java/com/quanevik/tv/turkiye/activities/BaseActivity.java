package com.quanevik.tv.turkiye.activities;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen that the app's activities extend.
 */
public class BaseActivity extends AppCompatActivity {
}
