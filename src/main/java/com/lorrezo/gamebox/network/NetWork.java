/*
 * Builds the three game-box server requests. Each method appends a path to HttpUrl.URL_RELEASE and
 * passes it to OkHttpClientManager.getAsyn with its query pairs, so the parsed reply reaches the
 * callback on the main thread. The one shared instance holds no state.
 */
package com.lorrezo.gamebox.network;

import com.lorrezo.gamebox.domain.GameDetail;
import com.lorrezo.gamebox.domain.NewDownloadBean;
import com.lorrezo.gamebox.domain.UpdateResult;

/**
 * 游戏盒子服务器的接口
 */
public class NetWork {
    private static final NetWork INSTANCE = new NetWork();

    public static NetWork getInstance() {
        return INSTANCE;
    }

    public void getUpdateUrl(String agentId, String phoneType, OkHttpClientManager.ResultCallback<UpdateResult> callback) {
        // Query values follow their names in turn; for example, agentId "7" gives
        // update?agent=7&phonetype=….
        OkHttpClientManager.getAsyn(HttpUrl.URL_RELEASE + "update", callback, "agent", agentId, "phonetype", phoneType);
    }

    public void getGameDetailsUrl(String gid, String imei, String phoneType, OkHttpClientManager.ResultCallback<GameDetail> callback) {
        OkHttpClientManager.getAsyn(HttpUrl.URL_RELEASE + "game/details", callback, "gid", gid, "imei", imei, "phonetype", phoneType);
    }

    public void requestDownLoadUriNew(String gameId, String agentId, OkHttpClientManager.ResultCallback<NewDownloadBean> callback) {
        OkHttpClientManager.getAsyn(HttpUrl.URL_RELEASE + "game/download", callback, "gid", gameId, "agent", agentId);
    }
}
