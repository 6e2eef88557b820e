/*
 * Hosts the app's main screen: a five-page ViewPager of fragments driven by a bottom tab bar, with
 * a top panel whose search, download and service buttons appear only on the first page. onCreate
 * reads recommended-game and banner data from the launching intent and passes them to the first
 * fragment, resolves a device identifier into MyApplication.imei, then runs initView, initEvents
 * and initData in that order, because each step uses the views or fragments set up by the one
 * before. initData also asks the server for an update and, when a newer version exists, offers a
 * dialog that starts an APK download. A broadcast receiver installs the file when that download
 * completes, and Back must be pressed twice within two seconds to exit.
 */
package com.lorrezo.gamebox.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.lorrezo.gamebox.R;
import com.lorrezo.gamebox.db.SaveUserInfoManager;
import com.lorrezo.gamebox.domain.BannerBean;
import com.lorrezo.gamebox.domain.RecommendedGameBean;
import com.lorrezo.gamebox.domain.UpdateResult;
import com.lorrezo.gamebox.fragment.EventFragment;
import com.lorrezo.gamebox.fragment.GameFragment;
import com.lorrezo.gamebox.fragment.MainFragment;
import com.lorrezo.gamebox.fragment.UserFragment;
import com.lorrezo.gamebox.network.NetWork;
import com.lorrezo.gamebox.network.OkHttpClientManager;
import com.lorrezo.gamebox.util.APPUtil;
import com.lorrezo.gamebox.util.DownloadManagerUtil;
import com.lorrezo.gamebox.util.LogUtils;
import com.lorrezo.gamebox.util.MyApplication;
import com.lorrezo.gamebox.util.StorageApkUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

/**
 * 主界面的activity
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {


    private Fragment mCurrentFragment;
    private MainFragment mainFragment;
    private GameFragment gameFragment;
    private EventFragment eventFragment;
    private UserFragment userFragment;


    /**
     * Extra keys shared by the launching intent and the first fragment's arguments, so the same
     * key names carry the data across both hops.
     */
    public static final String RECOMMENDED_DATA = "recommend";
    public static final String BANNER_DATA = "banner";
    private FragmentManager mFragmentManager;
    private ImageView ib_download;
    private LinearLayout mTabGame;
    private LinearLayout mTabGift;
    private LinearLayout mTabMessage;
    private LinearLayout mTabUser;
    private LinearLayout mTabDeal;

    /**
     * Static so other classes can reach the pager; onDestroy clears it only when it still belongs
     * to this instance.
     */
    public static ViewPager mViewPager = null;
    /**
     * Id of the update download returned by DownloadManagerUtil; -1 means no update download was
     * started, which onDestroy uses to decide whether the receiver was registered.
     */
    private long updateDownloadId = -1;
    //   fragment的适配器
    private FragmentPagerAdapter mAdapter;
    //    fragment数据源
    private List<Fragment> mFragments;
    private ImageView ib_kefu;
    private RelativeLayout ll_topPanel;
    private Context context;
    private ImageView mImgGame;
    private ImageView mImgGift;
    private ImageView mImgMessage;
    private ImageView mImgUser;
    private ImageView mImgDeal;
    private ImageView ib_search;
    private EditText btn_search;
    private BannerBean bannerBean;
    private RecommendedGameBean gameBean;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView navigation_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the window features are locked once content is
        // set and a later call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        Intent intent = getIntent();
        // Either extra may be absent, giving null; such values are simply not forwarded to the
        // fragment below.
        gameBean = (RecommendedGameBean) intent.getSerializableExtra(RECOMMENDED_DATA);
        bannerBean = (BannerBean) intent.getSerializableExtra(BANNER_DATA);
        setContentView(R.layout.activity_main);
        APPUtil.settoolbar(getWindow(), this);

        //在Android M上获取IMEI需要权限
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // With READ_PHONE_STATE missing, both the phone and storage permissions are requested
        // together; storage access is what the update download later needs.
        if (!HiPermission.checkPermission(this, "android.permission.READ_PHONE_STATE")) {
            List<PermissionItem> permissions = new ArrayList<>();
            permissions.add(new PermissionItem("android.permission.READ_PHONE_STATE", "读取设备信息", R.drawable.permission_ic_phone));
            permissions.add(new PermissionItem("android.permission.WRITE_EXTERNAL_STORAGE", "读取设备信息", R.drawable
                    .permission_ic_storage));
            HiPermission.create(this).permissions(permissions).checkMutiPermission(new PermissionCallback() {
                @Override
                public void onClose() {
                }

                @Override
                public void onFinish() {
                    //在Android M上获取IMEI需要权限
                    if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    // Runs from the permission callback, so this may replace a fallback identifier
                    // already set below.
                    MyApplication.imei = tm.getDeviceId();
                }

                @Override
                public void onDeny(String permisson, int position) {

                }

                @Override
                public void onGuarantee(String permisson, int position) {
                }
            });
        } else {
            MyApplication.imei = tm.getDeviceId();
        }
        // Fallback when no device id is available, for instance while the permission request is
        // still pending. An empty stored "imeil" value leads to a fresh random UUID that is saved,
        // so later launches reuse the same identifier instead of making a new one each time.
        if (null == MyApplication.imei || MyApplication.imei.equals("")) {
            String imeil = SaveUserInfoManager.getInstance(this).get("imeil");
            if (imeil.isEmpty()) {
                imeil = UUID.randomUUID().toString();
                SaveUserInfoManager.getInstance(this).save("imeil", imeil);
            }
            MyApplication.imei = imeil;


        }


        // The four fragments are created up front so initData can put these exact instances in the
        // pager list; only the first one gets the intent data.
        mainFragment = new MainFragment();
        gameFragment = new GameFragment();

        eventFragment = new EventFragment();
        userFragment = new UserFragment();
        Bundle bundleDataA = new Bundle();
        if (gameBean != null)
            bundleDataA.putSerializable(MainActivity.RECOMMENDED_DATA, gameBean);
        if (bannerBean != null)
            bundleDataA.putSerializable(MainActivity.BANNER_DATA, bannerBean);
        mainFragment.setArguments(bundleDataA);

        // Views must be found before listeners are attached in initEvents and before initData sets
        // the pager adapter.
        initView();
        initEvents();
        initData();
    }


    /**
     * Binds the pager, the five bottom tabs with their icons and labels, and the top panel
     * controls that selectTab later shows or hides.
     */
    private void initView() {

        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mImgGame = (ImageView) findViewById(R.id.ib_game);
        mImgGift = (ImageView) findViewById(R.id.ib_gift);
        mImgMessage = (ImageView) findViewById(R.id.ib_message);
        mImgUser = (ImageView) findViewById(R.id.ib_user);
        mImgDeal = (ImageView) findViewById(R.id.ib_deal);
        ll_topPanel = (RelativeLayout) findViewById(R.id.ll_topPanel);

        mTabGame = (LinearLayout) findViewById(R.id.ll_game);
        mTabGift = (LinearLayout) findViewById(R.id.ll_gift);
        mTabMessage = (LinearLayout) findViewById(R.id.ll_message);
        mTabUser = (LinearLayout) findViewById(R.id.ll_user);
        mTabDeal = (LinearLayout) findViewById(R.id.ll_deal);
        ib_kefu = (ImageView) findViewById(R.id.ib_kefu);
        ib_download = (ImageView) findViewById(R.id.ib_download);
        ib_search = (ImageView) findViewById(R.id.ib_search);
        btn_search = (EditText) findViewById(R.id.btn_search);
        navigation_tv = (TextView) findViewById(R.id.navigation_tv);
        tv1 = (TextView) findViewById(R.id.tv_game);
        tv2 = (TextView) findViewById(R.id.tv_gift);
        tv3 = (TextView) findViewById(R.id.tv_message);
        tv4 = (TextView) findViewById(R.id.tv_user);
        tv5 = (TextView) findViewById(R.id.tv_deal);
    }

    /**
     * Every tab and top-panel control routes to this activity's onClick, which dispatches on the
     * view id.
     */
    private void initEvents() {
        mTabGame.setOnClickListener(this);
        mTabGift.setOnClickListener(this);
        mTabMessage.setOnClickListener(this);
        mTabUser.setOnClickListener(this);

        mTabDeal.setOnClickListener(this);
        ib_kefu.setOnClickListener(this);
        ib_download.setOnClickListener(this);
        ib_search.setOnClickListener(this);
        btn_search.setOnClickListener(this);

    }

    /**
     * Builds the pager, keeps the tab bar in step with swipes, and starts the update check.
     */
    private void initData() {

        /**
         * 实例化Fragment列表
         */

        mFragments = new ArrayList<Fragment>();
        // List order fixes the page indices used by selectTab: 0 home, 1 game center, 2 the deal
        // page, 3 server openings, 4 the user page. DealActivity is placed in this list as a
        // Fragment.
        mFragments.add(mainFragment);
        mFragments.add(gameFragment);
        mFragments.add(new DealActivity());
        mFragments.add(eventFragment);
        mFragments.add(userFragment);
        /**
         * 实例化适配器
         */
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance for the index rather than creating a new one, so
                // the fields above stay the live fragments.
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LogUtils.e("实例化fragment" + position);
                return super.instantiateItem(container, position);
            }
        };
        //        设置适配器
        mViewPager.setAdapter(mAdapter);
        //        设置缓存页面
        mViewPager.setOffscreenPageLimit(5);
        //        设置页面切换监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mViewPager.setCurrentItem(position);
                // Swiping updates the tab bar the same way a tap on a tab does.
                selectTab(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        NetWork.getInstance().getUpdateUrl(APPUtil.getAgentId(this), MyApplication.phoneType, new OkHttpClientManager.ResultCallback<UpdateResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(final UpdateResult response) {
                // Only an "a" value of "1" is treated as a valid answer; anything else has its "b"
                // text logged.
                if (response.getA().equals("1")) {
                    // Removes a previously downloaded update APK from the public Downloads folder
                    // before a new one can be fetched.
                    if (StorageApkUtil.isApkExit("游戏盒子")) {
                        StorageApkUtil.deleteFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk"), MainActivity.this);
                    }
                    try {
                        // Compares the installed version code with the server's numeric version
                        // string: local 5 against "6" shows the dialog, against "5" only logs. A
                        // non-numeric version throws NumberFormatException, which the catch below
                        // turns into a toast.
                        if (APPUtil.getVersionCode(MainActivity.this) < Integer.valueOf(response.getC().getVersion())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
                            builder.setView(view);
                            builder.setCancelable(true);
                            TextView tv = (TextView) view.findViewById(R.id.dialog_update_content);
                            tv.setText(response.getC().getText());
                            builder.create();
                            // show() creates and displays the dialog; the returned instance is
                            // kept so both buttons can dismiss it.
                            final AlertDialog customAlert = builder.show();
                            //确定按钮点击事件
                            view.findViewById(R.id.dialog_update_download).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // On success the download id is stored first and the
                                        // completion receiver registered next, so the receiver can
                                        // match the id. If downloadAPK throws, neither step
                                        // happens and updateDownloadId stays -1.
                                        updateDownloadId = DownloadManagerUtil.getInstance().downloadAPK(response.getC().getDownload_url(), MainActivity.this);
                                        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                                    } catch (Exception e) {
                                        Toast.makeText(context, "更新失败，请检查读取存储卡权限是否开启", Toast.LENGTH_LONG).show();
                                    }
                                    customAlert.dismiss();
                                }
                            });
                            //关闭按钮点击事件
                            view.findViewById(R.id.dialog_update_colse).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    customAlert.dismiss();
                                }
                            });
                        } else {
                            LogUtils.e("你的版本已经是最新的了");
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, "更新失败，版本号异常", Toast.LENGTH_LONG).show();
                    }
                } else {
                    LogUtils.e(response.getB());
                }
            }
        });
    }


    /**
     * Receives every download-complete broadcast, so it acts only when the id matches the update
     * download, then installs the file at the same Downloads path that is removed before the
     * check.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 安装APP
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == updateDownloadId)
                APPUtil.installApk(context, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "游戏盒子.apk"));
        }
    };


    //    底部切换tab
    private void selectTab(int position) {
        // Each case sets its own icon to the selected image and its label to green, resets the
        // other four to normal and gray, and sets the top panel: case 0 shows search, download and
        // service buttons; cases 1, 3 and 4 hide them and show a title; case 2 hides the whole top
        // panel.
        switch (position) {
            case 0:
                mImgGame.setImageResource(R.mipmap.bottom_homepage_selected);
                mImgGift.setImageResource(R.mipmap.bottom_game_normal);
                mImgMessage.setImageResource(R.mipmap.bottom_message_normal);
                mImgUser.setImageResource(R.mipmap.bottom_user_normal);
                mImgDeal.setImageResource(R.mipmap.bottom_deal_normal);
                tv5.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv1.setTextColor(getResources().getColor(R.color.common_green_h));
                tv2.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv3.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv4.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                ib_search.setVisibility(View.VISIBLE);
                ib_download.setVisibility(View.VISIBLE);
                ib_kefu.setVisibility(View.VISIBLE);
                btn_search.setVisibility(View.VISIBLE);
                navigation_tv.setVisibility(View.GONE);
                ll_topPanel.setVisibility(View.VISIBLE);
                break;

            case 1:
                mImgGame.setImageResource(R.mipmap.bottom_homepage_normal);
                mImgGift.setImageResource(R.mipmap.bottom_game_selected);
                mImgMessage.setImageResource(R.mipmap.bottom_message_normal);
                mImgUser.setImageResource(R.mipmap.bottom_user_normal);
                mImgDeal.setImageResource(R.mipmap.bottom_deal_normal);
                tv5.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv1.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv2.setTextColor(getResources().getColor(R.color.common_green_h));
                tv3.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv4.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                ib_search.setVisibility(View.GONE);
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                ib_kefu.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("游戏中心");
                ll_topPanel.setVisibility(View.VISIBLE);
                break;

            case 2:
                mImgGame.setImageResource(R.mipmap.bottom_homepage_normal);
                mImgGift.setImageResource(R.mipmap.bottom_game_normal);
                mImgMessage.setImageResource(R.mipmap.bottom_message_normal);
                mImgUser.setImageResource(R.mipmap.bottom_user_normal);
                mImgDeal.setImageResource(R.mipmap.bottom_deal_selected);
                tv5.setTextColor(getResources().getColor(R.color.common_green_h));
                tv1.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv2.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv3.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv4.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                ib_kefu.setVisibility(View.GONE);
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("交易");
                ll_topPanel.setVisibility(View.GONE);
                break;
            case 3:
                mImgGame.setImageResource(R.mipmap.bottom_homepage_normal);
                mImgGift.setImageResource(R.mipmap.bottom_game_normal);
                mImgMessage.setImageResource(R.mipmap.bottom_message_selected);
                mImgUser.setImageResource(R.mipmap.bottom_user_normal);
                mImgDeal.setImageResource(R.mipmap.bottom_deal_normal);
                tv5.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv1.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv2.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv3.setTextColor(getResources().getColor(R.color.common_green_h));
                tv4.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                ib_search.setVisibility(View.GONE);
                ib_kefu.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);

                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("游戏开服");
                ll_topPanel.setVisibility(View.VISIBLE);
                break;
            case 4:
                mImgGame.setImageResource(R.mipmap.bottom_homepage_normal);
                mImgGift.setImageResource(R.mipmap.bottom_game_normal);
                mImgMessage.setImageResource(R.mipmap.bottom_message_normal);
                mImgUser.setImageResource(R.mipmap.bottom_user_selected);
                mImgDeal.setImageResource(R.mipmap.bottom_deal_normal);
                tv5.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv1.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv2.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv3.setTextColor(getResources().getColor(R.color.common_text_gray_h));
                tv4.setTextColor(getResources().getColor(R.color.common_green_h));
                ib_kefu.setVisibility(View.GONE);
                ib_search.setVisibility(View.GONE);
                ib_download.setVisibility(View.GONE);
                btn_search.setVisibility(View.GONE);
                navigation_tv.setVisibility(View.VISIBLE);
                navigation_tv.setText("我的主页");
                ll_topPanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Called from both tab taps and page changes; when the pager is already on this page this
        // call changes nothing.
        mViewPager.setCurrentItem(position);
    }


    @Override
    public void onClick(View v) {
        // Tab ids map to page indices in bottom-bar order rather than by name: ll_gift opens page
        // 1, ll_deal page 2, ll_message page 3. The service, download and search controls open
        // other activities instead of changing page.
        switch (v.getId()) {
            case R.id.ib_kefu:
                this.startActivity(new Intent(this, ServiceActivity.class));
                break;
            case R.id.ll_game:
                selectTab(0);
                break;
            case R.id.ll_gift:
                selectTab(1);
                break;
            case R.id.ll_message:
                selectTab(3);
                break;
            case R.id.ll_user:
                selectTab(4);
                break;
            case R.id.ib_download:
                this.startActivity(new Intent(this, GameDownloadActivity.class));
                break;
            case R.id.ll_deal:
                selectTab(2);
                break;
            case R.id.ib_search:
                this.startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.btn_search:
                this.startActivity(new Intent(this, SearchActivity.class));
                break;

        }
    }

    /**
     * 监听返回--是否退出程序
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //和上次点击的时间对比
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();

            } else {
                finish();
                // 否则退出程序
                System.exit(0);
            }
            // Returning true consumes Back, so the default behavior of closing the activity never
            // runs here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 沉浸式状态栏
     */
    public void settoolbar() {
        // Status bar tinting needs the translucent status flag, which is only available from
        // KitKat, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // Paints the now translucent status bar area with the toolbar color.
            tintManager.setStatusBarTintResource(R.color.toolbarcolor);
        }
    }

    //透明状态栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving the other window flags as
            // they were; the attributes take effect only after setAttributes below.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        // The receiver is registered only after an update download has started, so unregistering
        // without one would throw IllegalArgumentException.
        if (updateDownloadId != -1) unregisterReceiver(receiver);
        // The pager is static; clearing it only when its context is this activity avoids nulling a
        // pager that belongs to a newer instance.
        if (mViewPager != null && mViewPager.getContext() == this) mViewPager = null;
    }

}
