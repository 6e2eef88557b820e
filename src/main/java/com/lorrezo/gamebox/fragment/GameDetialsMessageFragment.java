/*
 * A fragment that takes the game id only through its arguments bundle.
 */
package com.lorrezo.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 游戏详情: 资讯
 */
public class GameDetialsMessageFragment extends Fragment {

    public static GameDetialsMessageFragment getInstance(String gid) {
        GameDetialsMessageFragment fragment = new GameDetialsMessageFragment();
        Bundle args = new Bundle();
        args.putString("gid", gid);
        // Arguments, unlike constructor values, are restored when the system recreates the
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }
}
