package com.lorrezo.gamebox.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 搜索
 */
public class SearchActivity extends AppCompatActivity {
}
