package com.lorrezo.gamebox.fragment;

import android.support.v4.app.Fragment;

/**
 * 开服
 */
public class EventFragment extends Fragment {
}
