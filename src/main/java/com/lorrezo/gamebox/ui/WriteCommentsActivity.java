package com.lorrezo.gamebox.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 写评论
 */
public class WriteCommentsActivity extends AppCompatActivity {
}
