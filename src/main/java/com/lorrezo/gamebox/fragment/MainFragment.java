package com.lorrezo.gamebox.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页
 */
public class MainFragment extends Fragment {
}
