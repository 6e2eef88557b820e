package com.lorrezo.gamebox.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 客服
 */
public class ServiceActivity extends AppCompatActivity {
}
