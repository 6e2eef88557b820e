/*
 * A fragment that is built with the game id in its arguments.
 */
package com.lorrezo.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 游戏详情: 简介
 */
public class JianjieFragment extends Fragment {

    public static JianjieFragment getInstance(String gid) {
        JianjieFragment fragment = new JianjieFragment();
        Bundle args = new Bundle();
        args.putString("gid", gid);
        // Stored as "gid"; arguments survive when the system recreates the fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
