/*
 * A fragment that is created with the game id in its arguments.
 */
package com.lorrezo.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 游戏详情: 礼包
 */
public class GameDetialGiftFragment extends Fragment {

    public static GameDetialGiftFragment getInstance(String gid) {
        GameDetialGiftFragment fragment = new GameDetialGiftFragment();
        Bundle args = new Bundle();
        // Under "gid" in arguments, which the system restores when it recreates the fragment.
        args.putString("gid", gid);
        fragment.setArguments(args);
        return fragment;
    }
}
