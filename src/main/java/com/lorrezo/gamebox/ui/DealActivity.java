package com.lorrezo.gamebox.ui;

import android.support.v4.app.Fragment;

/**
 * 交易
 */
public class DealActivity extends Fragment {
}
