package com.lorrezo.gamebox.fragment;

import android.support.v4.app.Fragment;

/**
 * 我的
 */
public class UserFragment extends Fragment {
}
