/*
 * Shows one game's detail screen: it reads the game id from the launching Intent, fetches the
 * game's details, and fills the header, the welfare labels and a five-tab ViewPager of fragments
 * that each get the same id. The fetched GameDetail is kept in a field, and the title, share and
 * download paths all check it, so most actions do nothing until the network reply has arrived. The
 * download button acts as a small state machine driven by its own label text: updateUIDownload and
 * updateProgress write the label from the OkDownload task tagged with the game id, and
 * onClickDownload reads it back to decide whether to pause, open, start, resume or install.
 * Sharing builds JShare parameters from the loaded name and picture URL and sends them on a worker
 * thread.
 */
package com.lorrezo.gamebox.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.lorrezo.gamebox.R;
import com.lorrezo.gamebox.domain.ApkModel;
import com.lorrezo.gamebox.domain.GameDetail;
import com.lorrezo.gamebox.domain.NewDownloadBean;
import com.lorrezo.gamebox.fragment.CommentsFragment;
import com.lorrezo.gamebox.fragment.GameDetailsNewServerFragment;
import com.lorrezo.gamebox.fragment.GameDetialGiftFragment;
import com.lorrezo.gamebox.fragment.GameDetialsMessageFragment;
import com.lorrezo.gamebox.fragment.JianjieFragment;
import com.lorrezo.gamebox.network.HttpUrl;
import com.lorrezo.gamebox.network.NetWork;
import com.lorrezo.gamebox.network.OkHttpClientManager;
import com.lorrezo.gamebox.util.APPUtil;
import com.lorrezo.gamebox.util.LogUtils;
import com.lorrezo.gamebox.util.MyApplication;
import com.lorrezo.gamebox.util.Util;
import com.lorrezo.gamebox.view.InvateDialog;
import com.lorrezo.gamebox.view.RoundTextView;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

import okhttp3.Request;

/**
 * Acts as the click listener for every tappable view it wires up, and onClick tells them apart by
 * view id.
 */
public class GameDetailsLIActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Stays null until the details request succeeds, and the title, share and download code all
     * check it before use.
     */
    private GameDetail mGameDetail;
    private RelativeLayout headlayout;
    private ImageView imgGameIcon;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private View navigation;
    private RoundTextView lab1,lab2,lab3;
    private ImageView imgBack,iv_write,gamedetail_bakcground;
    /**
     * The game id from the Intent. It keys the details request, each tab fragment and the
     * OkDownload task tag, so the same game always maps to the same download task.
     */
    private String gid;
    private TextView tv1, tv2, tv3, tv4, tv5;
    private View v_slider1, v_slider2, v_slider3, v_slider4, v_slider5;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private AppBarLayout appBarLayout;
    private int tv1Left;
    private Context context;
    private ImageView imgTopBackGround;
    private ImageView gamedetail_iv_share;
    private ImageView gamedetail_iv_download;
    private String imgUrl;
    private String gamename =null;
    private RelativeLayout mLayoutDownload;
    private ProgressBar mProgressDownload;
    private TextView mTextViewDownload;
    private TextView mTvGameName;
    private TextView mTvdescribe;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_newdetails);
        context=this;
        Intent intent=getIntent();
        // Has to be read before initView, because the fragments and the details request built
        // there take gid as their argument.
        gid = intent.getStringExtra("gid");
        initView();
        APPUtil.settoolbar(getWindow(),GameDetailsLIActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the download button whenever the screen returns, for example after a download
        // was changed elsewhere. Until the details have loaded, updateUIDownload does nothing.
        updateUIDownload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar state tied to this activity.
        ImmersionBar.with(this).destroy();
    }

    /**
     * On KitKat and later, makes the status bar translucent and tints it with the primary colour
     * through SystemBarTintManager.
     */
    public  void settoolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.colorPrimary);
        }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView(){

        toolbar=(Toolbar)findViewById(R.id.game_detail_toolbar);
        setSupportActionBar(toolbar);
        appBarLayout=(AppBarLayout) findViewById(R.id.game_detail_appbar);
        headlayout=(RelativeLayout)findViewById(R.id.head_layout);
        imgTopBackGround = (ImageView) findViewById(R.id.top_background);
        mLayoutDownload = (RelativeLayout)findViewById(R.id.layout_download);
        mLayoutDownload.setOnClickListener(this);
        mProgressDownload = (ProgressBar)findViewById(R.id.progress_download);
        // A max of 10000 lets the bar show hundredths of a percent, which matches the two-decimal
        // percentage text set in updateProgress.
        mProgressDownload.setMax(10000);
        mProgressDownload.setOnClickListener(this);
        mTextViewDownload = (TextView)findViewById(R.id.text_download);
        mTextViewDownload.setOnClickListener(this);
        mTvGameName = (TextView)findViewById(R.id.detail_game_name);
        mTvdescribe = (TextView)findViewById(R.id.detail_game_describe);
        lab1=(RoundTextView)findViewById(R.id.game_item_label1);
        lab2=(RoundTextView)findViewById(R.id.game_item_label2);
        lab3=(RoundTextView)findViewById(R.id.game_item_label3);
        imgGameIcon=(ImageView)findViewById(R.id.game_details_iv);
        collapsingToolbarLayout=(CollapsingToolbarLayout)findViewById(R.id.collapsingtoolbar);
        imgBack=(ImageView)findViewById(R.id.tv_back);
        iv_write=(ImageView)findViewById(R.id.gamedetail_iv_comment);
        iv_write.setOnClickListener(this);
        gamedetail_bakcground=(ImageView)findViewById(R.id.game_detail_background);
        imgBack.setOnClickListener(this);
        gamedetail_iv_share=(ImageView)findViewById(R.id.gamedetail_iv_share);
        gamedetail_iv_share.setOnClickListener(this);

        gamedetail_iv_download=(ImageView)findViewById(R.id.gamedetail_iv_download);
        gamedetail_iv_download.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_game_details);
        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);
        tv4 = (TextView) findViewById(R.id.tv_4);
        tv5 = (TextView) findViewById(R.id.tv_5);

        v_slider1 = findViewById(R.id.v_slider_1);
        v_slider2 = findViewById(R.id.v_slider_2);
        v_slider3 = findViewById(R.id.v_slider_3);
        v_slider4 = findViewById(R.id.v_slider_4);
        v_slider5 = findViewById(R.id.v_slider_5);

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        tv4.setOnClickListener(this);
        tv5.setOnClickListener(this);
        // Records tv1's left edge after the first layout pass, when positions are known. The
        // listener then removes itself so it runs only once.
        tv1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tv1Left = tv1.getLeft();
                tv1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // The order of this list sets the tab index. Pages 0 to 4 match tv_1 to tv_5 and the cases
        // of resetImgs, so reordering one means reordering all three.
        mFragments = new ArrayList<>();
        mFragments.add(JianjieFragment.getInstance(gid));
        mFragments.add(GameDetailsNewServerFragment.getInstance(gid));
        mFragments.add(GameDetialGiftFragment.getInstance(gid));
        mFragments.add(GameDetialsMessageFragment.getInstance(gid));
        mFragments.add(CommentsFragment.getInstance(gid));

        // The adapter hands out the prebuilt fragment instances from mFragments and does not
        // create new ones, so the page count is the list size, here five.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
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
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Also highlights the matching tab label and slider when the user swipes, so tabs
                // and pages stay in step.
                viewPager.setCurrentItem(position);
                resetImgs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Highlights tab 0 at startup, because onPageSelected does not fire for the first page.
        resetImgs(viewPager.getCurrentItem());
        // Starts the details request. The views it writes to have all been looked up by this
        // point.
        initData();

        appBarLayout=(AppBarLayout)findViewById(R.id.game_detail_appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Shows the game name in the collapsing toolbar once the app bar has scrolled past
                // two thirds of the header height. For example, a 300px header gives a threshold
                // of -200, so an offset of -250 shows the title and -150 clears it. It only shows
                // once the details have loaded.
                if(verticalOffset<=-headlayout.getHeight()/1.5 && mGameDetail != null){
                    collapsingToolbarLayout.setTitle(mGameDetail.getC().getGamename());
                }else{
                    collapsingToolbarLayout.setTitle("");
                }
            }
        });
    }

    /**
     * Fetches the game details with the device identifiers from MyApplication and fills the header
     * from the reply on the callback.
     */
    private void initData() {
        NetWork.getInstance().getGameDetailsUrl(gid, MyApplication.imei,MyApplication.phoneType,
                new OkHttpClientManager.ResultCallback<GameDetail>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The message says loading failed and asks the user to check the network.
                        // The fields stay null, so the download and share paths keep doing
                        // nothing.
                        Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
                    }
                    @Override
                    public void onResponse(GameDetail gameDetails) {
                        // A null reply leaves the screen unfilled and mGameDetail null.
                        if (gameDetails == null) {
                            return;
                        }
                        mGameDetail = gameDetails;
                        gamename = gameDetails.getC().getGamename();
                        imgUrl = gameDetails.getC().getPic1();
                        mTvGameName.setText(gamename);
                        // Builds text like "1200次下载 · 56M" from the download count and the size in
                        // megabytes.
                        mTvdescribe.setText(gameDetails.getC().getDownloadnum()+ "次下载 · " + gameDetails.getC().getGamesize() + "M");
                        imgGameIcon.setImageURI(Uri.parse(mGameDetail.getC().getPic1()));
                        // Any exception from loading the icon or the blurred background is
                        // swallowed, so a bad picture URL still lets the labels and download state
                        // below be set.
                        try{
                            Glide.with(context).load(Uri.parse(mGameDetail.getC().getPic1())) .into(imgGameIcon);
                            setbackground(gameDetails.getC().getPic1());
                        }catch (Exception e){}
                        if (mGameDetail.getC().getFuli() != null) {
                            List<String> fuli = mGameDetail.getC().getFuli();
                            // Fills up to three labels from the welfare list in order, and entries
                            // after the third are ignored. For example, a list of two entries sets
                            // and shows lab1 and lab2 and leaves lab3 untouched.
                            for (int i = 1; i <= fuli.size(); i++) {
                                switch (i) {
                                    case 1:
                                        lab1.setText(fuli.get(0));
                                        lab1.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        lab2.setText(fuli.get(1));
                                        lab2.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        lab3.setText(fuli.get(2));
                                        lab3.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        }
                        // Needed here because the earlier call from onResume found mGameDetail
                        // null and did nothing.
                        updateUIDownload();
                    }
                });
    }
    /**
     * Gives the selected tab the primary colour and its slider, and turns the other four black
     * with hidden sliders. Positions outside 0 to 4 change nothing.
     */
    private void resetImgs(int position) {
        int[] tv1Location = new int[2];
        switch (position) {
            case 0:
                tv1.getLocationOnScreen(tv1Location);
                tv1.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.VISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
            case 1:
                tv2.getLocationOnScreen(tv1Location);
                tv2.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.VISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
            case 2:
                tv3.getLocationOnScreen(tv1Location);
                tv3.setTextColor(getResources().getColor(R.color.colorPrimary));

                tv2.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.VISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
            case 3:
                tv4.getLocationOnScreen(tv1Location);
                tv4.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                tv5.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.VISIBLE);
                v_slider5.setVisibility(View.INVISIBLE);
                break;
            case 4:
                tv5.getLocationOnScreen(tv1Location);
                tv5.setTextColor(getResources().getColor(R.color.colorPrimary));
                tv2.setTextColor(Color.parseColor("#000000"));
                tv3.setTextColor(Color.parseColor("#000000"));
                tv4.setTextColor(Color.parseColor("#000000"));
                tv1.setTextColor(Color.parseColor("#000000"));
                v_slider1.setVisibility(View.INVISIBLE);
                v_slider2.setVisibility(View.INVISIBLE);
                v_slider3.setVisibility(View.INVISIBLE);
                v_slider4.setVisibility(View.INVISIBLE);
                v_slider5.setVisibility(View.VISIBLE);
                break;
        }

    }
    /**
     * Loads the picture with a blur of radius 25 plus a center crop into the top background. The
     * generic parameter lets any source that Glide's load accepts be passed.
     */
    public <T>void setbackground(T url){
        Glide.with(context).load(url).bitmapTransform(new BlurTransformation(context, 25), new CenterCrop(context)).into(imgTopBackGround);
    }
    @Override
    public void onClick(View v) {
        // Tab clicks update the highlight directly and then move the pager. Selecting a different
        // page then runs resetImgs again through onPageSelected.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_1:
                resetImgs(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_2:
                resetImgs(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_3:
                resetImgs(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.tv_4:
                resetImgs(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.tv_5:
                resetImgs(4);
                viewPager.setCurrentItem(4);
                break;
            case R.id.gamedetail_iv_comment:
                // Writing a comment needs a logged-in user. Otherwise the login screen opens, and
                // the comment screen is not opened afterwards.
                if(MyApplication.isLogined){
                    Intent intent=new Intent(GameDetailsLIActivity.this, WriteCommentsActivity.class);
                    intent.putExtra("gid", gid);
                    startActivity(intent);
                }else{
                    startActivity(new Intent(context,LoginActivity.class));
                }
                break;
            case R.id.gamedetail_iv_share://分享按钮
                if(MyApplication.isLogined){
                    // The dialog is shown first, and its window is then pinned to the bottom at
                    // full width with zero decor padding, so it shows as a bottom sheet with its
                    // slide animation.
                    InvateDialog dialog = new InvateDialog(context, R.style.style_dialog);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setGravity(Gravity.BOTTOM);
                    window. setWindowAnimations(R.style.BottomDialog_Animation);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    window.setAttributes(lp);
                    // Final, so the dialog callbacks below can reach it. The title and text use
                    // gamename, which is still null if the details never loaded. The link carries
                    // the current user id as the uid query value.
                    final ShareParams mShareParams = new ShareParams();
                    mShareParams.setTitle(gamename);
                    mShareParams.setText("我在"+gamename+"遭到攻击，请求支援！");
                    mShareParams.setShareType(3);
                    String url=HttpUrl.URL_RELEASE+"welcome/index?uid="+MyApplication.id;
                    mShareParams.setUrl(url);
                    BitmapFactory.decodeResource(context.getResources(), R.mipmap.wancms_no_records);
                    mShareParams.setImageUrl(imgUrl);
                    // Each target button shares to its platform with the same parameters and then
                    // closes the dialog, and cancel only closes it.
                    dialog.setClicklistener(new InvateDialog.ClickListenerInterface() {
                        @Override
                        public void doQQShare() {
                            doShare(QQ.Name, mShareParams);
                            dialog.dismiss();
                        }
                        @Override
                        public void doWechatShare() {
                            doShare(Wechat.Name,mShareParams);
                            dialog.dismiss();
                        }
                        @Override
                        public void doWechatZonehare() {
                            doShare(WechatMoments.Name,mShareParams);
                            dialog.dismiss();
                        }
                        @Override
                        public void doQQZoneShare() {
                            doShare(QZone.Name,mShareParams);
                            dialog.dismiss();
                        }
                        @Override
                        public void doCancel() {
                            dialog.dismiss();
                        }
                    });
                }else{
                    Util.skip(this, LoginActivity.class);
                }
                break;
            case R.id.gamedetail_iv_download://下载按钮
                startActivity(new Intent(this,GameDownloadActivity.class));
                break;
            case R.id.layout_download://下载界面按钮
            case R.id.progress_download:
            case R.id.text_download:
                onClickDownload();
                break;
        }
    }

    /**
     * Runs on a new thread because the picture at imgUrl is turned into bitmap data before JShare
     * is called. The result callbacks only log, except success, which also shows a toast.
     */
    private void doShare(String name, final ShareParams params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                params.setImageData(Util.netPicToBmp(imgUrl));
                JShareInterface.share(name, params, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
                        LogUtils.e("分享成功");

                        Util.toast(context,"分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, int errorCode, Throwable error) {
                        LogUtils.e("分享错误");

                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        LogUtils.e("分享取消");

                    }
                });
            }
        }).start();

    }

    /**
     * Rebuilds the download button from the OkDownload task stored under gid. With no task, the
     * bar is full and the label reads "下载" (download), the state that onClickDownload maps to
     * startDownload.
     */
    private void updateUIDownload() {
        if (mGameDetail != null) {
            DownloadTask task = OkDownload.getInstance().getTask(gid);
            if (task != null) {
                updateProgress(task.progress);
                if (task.progress.status == Progress.LOADING) {
                    // Attaches a listener only to a running task so live progress reaches this
                    // screen again after it was recreated. Paused or finished tasks just show
                    // their saved state.
                    task.register(new GameDownloadListener(gid));
                }
            } else {
                mProgressDownload.setProgress(mProgressDownload.getMax());
                mTextViewDownload.setText("下载");
            }
        }
    }

    /**
     * 显示下载进度
     */
    private void updateProgress(Progress progress) {
        // extra1 holds the ApkModel that startDownload attached. The FINISH case reads its package
        // name.
        ApkModel apkModel = (ApkModel) progress.extra1;
        // Maps the 0 to 1 fraction onto the bar's 0 to 10000 range. For example, 0.4567 gives
        // 4567, and the label then reads "已下载45.67%".
        int currentProgress = (int) (progress.fraction * mProgressDownload.getMax());
        mProgressDownload.setProgress(currentProgress);
        // The label text set here is the state that onClickDownload later reads back, so the
        // strings must match exactly. Unfinished, paused and failed tasks all read "继续下载"
        // (continue download).
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR:
                mTextViewDownload.setText("继续下载");
                break;
            case Progress.LOADING:
                mTextViewDownload.setText(String.format("已下载%.2f%%", progress.fraction * 100));
                break;
            case Progress.WAITING:
                mTextViewDownload.setText("等待");
                break;
            case Progress.FINISH:
                // An installed package reads "打开" (open), and an APK still on disk reads "安装"
                // (install). If neither holds, the task is removed and the label goes back to
                // "下载", so the next tap starts a fresh download.
                if (APPUtil.isAPPInstalled(this, apkModel.packagename)) {
                    mTextViewDownload.setText("打开");
                } else if (APPUtil.isApkFileExit(progress.filePath)) {
                    mTextViewDownload.setText("安装");
                } else {
                    OkDownload.getInstance().removeTask(gid);
                    mTextViewDownload.setText("下载");
                }
                break;
        }
    }

    /**
     * 更新下载进度
     */
    private class GameDownloadListener extends DownloadListener {
        public GameDownloadListener(Object tag) {
            super(tag);
        }

        @Override
        public void onStart(Progress progress) {

        }

        @Override
        public void onProgress(Progress progress) {
            updateProgress(progress);
        }

        @Override
        public void onError(Progress progress) {
            // Prints the failure cause, and updateProgress then shows the error state as "继续下载" so
            // a tap resumes the task.
            if (progress.exception != null) progress.exception.printStackTrace();
            updateProgress(progress);
        }

        @Override
        public void onFinish(File file, Progress progress) {
            updateProgress(progress);
            // Starts installing the downloaded APK as soon as the download finishes, right after
            // the label is updated.
            APPUtil.installApk(GameDetailsLIActivity.this, new File(progress.filePath));
        }

        @Override
        public void onRemove(Progress progress) {

        }
    }

    /**
     * 处理文本点击事件
     */
    private void onClickDownload() {
        // Taps before the details have loaded are ignored.
        if (mGameDetail == null) {
            return;
        }

        // The current label is the state. Tapping "已下载…" or "等待" pauses the task, and tapping "打开"
        // launches the installed app by the package name from the details. Those labels match no
        // case in doNeedPermissionAction, so the permission step that follows does nothing more
        // for them.
        final String status = mTextViewDownload.getText().toString();
        if (status.contains("已下载") || status.equals("等待")) {
            DownloadTask downloadTask = OkDownload.getInstance().getTask(gid);
            downloadTask.pause();
        } else if (status.equals("打开")) {
            try {
                APPUtil.openOtherApp(this, mGameDetail.getC().getApkname());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Asks for both storage permissions when writing is not granted. The action runs from
        // onFinish once the request flow completes. Closing the dialog only shows a toast, so the
        // tap must be repeated.
        if (!HiPermission.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            List<PermissionItem> list = new ArrayList<>();
            list.add(new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, "读取存储卡", R.drawable.permission_ic_storage));
            list.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "写存储卡", R.drawable.permission_ic_storage));
            HiPermission.create(context.getApplicationContext())
                    .permissions(list)
                    .checkMutiPermission(new PermissionCallback() {
                        @Override
                        public void onClose() {
                            Util.toast(context, "用户关闭权限申请");
                        }

                        @Override
                        public void onFinish() {
                            // Uses the label captured before the dialog, not the current text, so
                            // it acts on the state the user tapped.
                            doNeedPermissionAction(status);
                        }

                        @Override
                        public void onDeny(String permisson, int position) {
                        }

                        @Override
                        public void onGuarantee(String permisson, int position) {

                        }
                    });
        } else {
            doNeedPermissionAction(status);
        }
    }

    /**
     * "下载" requests a new download link, "继续下载" re-registers a listener and restarts the existing
     * task, and "安装" installs from that task's saved file path. Any other label does nothing.
     */
    private void doNeedPermissionAction(String status) {
        if (status.equals("下载")) {
            startDownload();
        } else if (status.equals("继续下载")) {
            DownloadTask downloadTask = OkDownload.getInstance().getTask(gid);
            // A fresh listener is needed because the earlier one may belong to a destroyed screen,
            // and start resumes from the task's saved progress.
            downloadTask.register(new GameDownloadListener(gid)).start();
        } else if (status.equals("安装")) {
            DownloadTask downloadTask = OkDownload.getInstance().getTask(gid);
            APPUtil.installApk(this, new File(downloadTask.progress.filePath));
        }
    }

    private void startDownload() {
        if (mGameDetail != null) {
            // Asks for a download link for this game's id and the app's agent id.
            NetWork.getInstance().requestDownLoadUriNew(mGameDetail.getC().getId(),APPUtil.getAgentId(context),new OkHttpClientManager.ResultCallback<NewDownloadBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    LogUtils.e("---------------DownLoadError-----------------");
                }

                @Override
                public void onResponse(NewDownloadBean newDownloadBean) {
                    if (newDownloadBean == null) {
                        return;
                    }
                    // A negative code in A means refusal, and B holds the message shown to the
                    // user. Otherwise C holds the APK link, and a null link does nothing. An A
                    // value that is not a number throws out of parseInt here, outside the try
                    // below.
                    if (Integer.parseInt(newDownloadBean.getA()) < 0) {
                        Toast.makeText(context, newDownloadBean.getB(), Toast.LENGTH_LONG).show();
                    } else {
                        try {

                            String url = newDownloadBean.getC();
                            if (url != null) {
                                // Copies the id, name, package and icon from the loaded details,
                                // so the FINISH state and later installs can rely on the saved
                                // task alone.
                                final ApkModel apkModel = new ApkModel();
                                apkModel.id = mGameDetail.getC().getId();
                                apkModel.name = mGameDetail.getC().getGamename();
                                apkModel.packagename = mGameDetail.getC().getApkname();
                                apkModel.iconUrl = mGameDetail.getC(). getPic1();
                                apkModel.url = url;

                                GetRequest<File> getRequest = OkGo.get(apkModel.url);
                                 // Creates the task under the gid tag, which updateUIDownload and
                                 // the click handlers look up later. It attaches the ApkModel as
                                 // extra1, saves the task and starts it with a listener attached.
                                 OkDownload.request(gid, getRequest).priority(apkModel.priority).extra1(apkModel).save().register(new GameDownloadListener(gid)).start();
                            }
                        } catch (Exception e) {
                            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the detail screen for a game id under the same "gid" extra key that onCreate reads.
     */
    public static void startSelf(Context context, String gameid) {
        Intent intent = new Intent(context, GameDetailsLIActivity.class);
        intent.putExtra("gid", gameid);
        context.startActivity(intent);
    }

}
