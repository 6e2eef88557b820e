/*
 * A dialog with five share buttons that passes each click on to the ClickListenerInterface set by
 * setClicklistener. The constructor inflates the layout and makes the dialog itself the handler
 * for every button. onClick then maps each button id to one interface method. The listener must be
 * set before any button is clicked, because onClick calls it directly.
 */
package com.lorrezo.gamebox.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.lorrezo.gamebox.R;

/**
 * 分享对话框
 */
public class InvateDialog extends Dialog implements View.OnClickListener {
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doQQShare();

        void doWechatShare();

        void doWechatZonehare();

        void doQQZoneShare();

        void doCancel();
    }

    public InvateDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_invate);
        // One shared handler serves all five buttons, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.share_qq, R.id.share_wechat, R.id.share_moments, R.id.share_qzone, R.id.share_cancel}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    @Override
    public void onClick(View v) {
        // Each id maps to exactly one callback; any other view id is ignored.
        switch (v.getId()) {
            case R.id.share_qq:
                clickListenerInterface.doQQShare();
                break;
            case R.id.share_wechat:
                clickListenerInterface.doWechatShare();
                break;
            case R.id.share_moments:
                clickListenerInterface.doWechatZonehare();
                break;
            case R.id.share_qzone:
                clickListenerInterface.doQQZoneShare();
                break;
            case R.id.share_cancel:
                clickListenerInterface.doCancel();
                break;
        }
    }
}
