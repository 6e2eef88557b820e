package com.lorrezo.gamebox.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity {
}
