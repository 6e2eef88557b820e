package com.lorrezo.gamebox.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 下载管理
 */
public class GameDownloadActivity extends AppCompatActivity {
}
