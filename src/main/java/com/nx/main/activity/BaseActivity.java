package com.nx.main.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens, themed with AppTheme.
 */
public class BaseActivity extends AppCompatActivity {
}
