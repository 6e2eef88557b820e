/*
 * A fragment that is built with the game id in its arguments.
 */
package com.lorrezo.gamebox.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 游戏详情: 评论
 */
public class CommentsFragment extends Fragment {

    public static CommentsFragment getInstance(String gid) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        // Stored under "gid"; arguments survive when the system recreates the fragment.
        args.putString("gid", gid);
        fragment.setArguments(args);
        return fragment;
    }
}
