/*
 * A fragment that receives the game id only through its arguments.
 */
package com.lorrezo.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 游戏详情: 开服
 */
public class GameDetailsNewServerFragment extends Fragment {

    public static GameDetailsNewServerFragment getInstance(String gid) {
        GameDetailsNewServerFragment fragment = new GameDetailsNewServerFragment();
        Bundle args = new Bundle();
        // Kept as "gid" in arguments, which outlive the system recreating the fragment.
        args.putString("gid", gid);
        fragment.setArguments(args);
        return fragment;
    }
}
