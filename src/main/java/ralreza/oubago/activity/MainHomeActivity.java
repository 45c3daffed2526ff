/*
 * Shows a home screen whose eight category radio buttons swap a content fragment into
 * fragment_layout when they gain focus, while the personal and cart buttons ask the server before
 * opening their screens. Fragments are built on first use by getFragmentOfIntex and cached in the
 * fragments array, and the shared index field tells switchContent which one to show. onCreate
 * shows slot 0, then binds views, attaches listeners and posts the installed version to the update
 * endpoint, showing an UpdateManager dialog when it returns data. Back and home keys open an exit
 * popup whose confirm button finishes the activity and ends the process.
 */
package ralreza.oubago.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.open.androidtvwidget.view.MainUpView;
import com.socks.library.KLog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.application.oubago;
import ralreza.oubago.customView.Out_window;
import ralreza.oubago.fragment.Dian_fragment;
import ralreza.oubago.fragment.Food_fragment;
import ralreza.oubago.fragment.Huo_fragment;
import ralreza.oubago.fragment.More_fragment;
import ralreza.oubago.fragment.Pai_fragment;
import ralreza.oubago.fragment.Qin_fragment;
import ralreza.oubago.fragment.Video_fragment;
import ralreza.oubago.fragment.Zhuang_fragment;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.UpdateManager;
import ralreza.oubago.utils.VolleyUtils;

public class MainHomeActivity extends BaseActivity implements  View.OnClickListener, View.OnFocusChangeListener {

    public RadioButton pai;
    private final String TAG = MainHomeActivity.class.getSimpleName();
    private RelativeLayout globalLayout;
    private MainUpView mainUpView;
    private RadioGroup radioGroup;
    private RadioButton food,zhuang,sheng,dian,video,she,more;
    private Button personal, cart;

    private NetworkImageView box_01;

    /**
     * The fragment currently placed in fragment_layout, reassigned by every switchContent call.
     */
    private Fragment mContent;
    private View mPopWindow;
    private Out_window out_window;//退出activity的弹窗

    private UpdateManager updateManager;

    /**
     * Slot of the selected category, 0 to 7, in the same order as the cases in getFragmentOfIntex
     * and onFocusChange.
     */
    private int index = 0;
    /**
     * One cached fragment per category slot; an entry stays null until its slot is first
     * requested, and after that the same instance is reused.
     */
    private Fragment[] fragments = new Fragment[8];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_home);

        // mContent has no initializer, so on a new instance this shows the slot-0 fragment before
        // any view is bound.
        if(mContent == null){
            mContent = getFragmentOfIntex(index);
            switchContent();
        }

        // initView must run before initListener, because the listeners are attached to the buttons
        // that initView looks up.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        checkUpgrade();
    }

    private void checkUpgrade() {
        // If the package lookup throws, pi stays null and no upgrade request is sent.
        PackageInfo pi = null;
        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("versionName", pi.versionName);
            params.put("versionCode", String.valueOf(pi.versionCode));

            // The result arrives in the callback; only a success response that carries a "data"
            // object builds an UpdateManager from its keys and values and shows the dialog.
            VolleyUtils.executeStringPost("https://api.shop.example/client/checkClient.do?", params, new VolleyUtils.stringPostListener() {
                @Override
                public void success(JSONObject s) {
                    KLog.json(TAG,s.toString());
                    JSONObject data = JSONUtils.getJSONObject(s, "data", null);
                    if (null != data) {
                        updateManager = new UpdateManager(MainHomeActivity.this, JSONUtils.parseKeyAndValueToMap(data));
                        updateManager.showUpdateDialog();
                    }
                }

                @Override
                public void failure(JSONObject s) {
                    KLog.i(TAG,s.toString());
                }

                @Override
                public void error() {

                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both keys open the exit popup anchored at popLayout instead of leaving directly.
        if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            out_window.showOutSelector(findViewById(R.id.popLayout));
        }
        // Returns false for every key code and never calls the superclass handler, so that
        // handler's default key behaviour does not run from here.
        return false;
    }

    private void obtainGoodList() {
        VolleyUtils.executeStringPost("http://api.shop.example/goods/index.do", null, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONArray data = JSONUtils.getJSONArray(s, "data", null);


            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
                ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
            }

            @Override
            public void error() {

            }
        });
    }

    private void obtainGoodList(String name) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        VolleyUtils.executeStringPost("http://api.shop.example/goods/itemGoods.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONArray data = JSONUtils.getJSONArray(s, "data", null);


            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
                ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
            }

            @Override
            public void error() {

            }
        });
    }

    private void initView() {

        globalLayout = (RelativeLayout) findViewById(R.id.GlobalLayout);
        mainUpView = (MainUpView) findViewById(R.id.mainUpView);
        // MainUpView is the focus frame, and globalLayout is the layout it is drawn over.
        initFocusView(mainUpView,globalLayout);

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        food = (RadioButton) findViewById(R.id.food);
        // Checked so the radio state matches the slot-0 fragment already shown by onCreate.
        food.setChecked(true);//设置第一个为选中状态
        zhuang = (RadioButton) findViewById(R.id.zhuang);
        sheng = (RadioButton) findViewById(R.id.sheng);
        dian = (RadioButton) findViewById(R.id.dian);
        video = (RadioButton) findViewById(R.id.video);
        she = (RadioButton) findViewById(R.id.she);
        pai = (RadioButton) findViewById(R.id.pai);
        more = (RadioButton) findViewById(R.id.more);

        personal = (Button) findViewById(R.id.personal);
        cart = (Button) findViewById(R.id.cart);

        // The popup layout is inflated with no parent; Out_window gets it together with this
        // activity.
        mPopWindow = LayoutInflater.from(this).inflate(R.layout.out_window, null);
        // onClick has cases for the popup's cancel_btn and sure_btn, which initListener does not
        // register itself.
        out_window = new Out_window(this, mPopWindow,this);
    }

    /**
     * Reads the index field, not a parameter, so callers set index first; replace swaps out
     * whatever fragment the container held.
     */
    public Fragment switchContent() {
        mContent = getFragmentOfIntex(index);
        // commitAllowingStateLoss lets the swap go through even after the activity's state has
        // been saved, at the cost of that change not surviving a state restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, mContent)
                .commitAllowingStateLoss();
        return mContent;
    }

    /**
     * The position must be 0 to 7; any other value throws ArrayIndexOutOfBoundsException at the
     * array access before the switch runs. For example, position 2 creates a Huo_fragment the
     * first time and returns that same object on later calls.
     */
    public Fragment getFragmentOfIntex(int position){
        if(fragments[position] == null) {
            switch (position) {
                case 0:
                    fragments[position] = new Food_fragment();
                    break;
                case 1:
                    fragments[position] = new Zhuang_fragment();
                    break;
                case 2:
                    fragments[position] = new Huo_fragment();
                    break;
                case 3:
                    fragments[position] = new Dian_fragment();
                    break;
                case 4:
                    fragments[position] = new Video_fragment();
                    break;
                case 5:
                    fragments[position] = new Qin_fragment();
                    break;
                case 6:
                    fragments[position] = new Pai_fragment();
                    break;
                case 7:
                    fragments[position] = new More_fragment();
                    break;
            }
        }
        return fragments[position];
    }

    private void initListener() {
        // Categories react to focus rather than clicks, so moving the selection onto a button is
        // enough to change the content.
        food.setOnFocusChangeListener(this);
        zhuang.setOnFocusChangeListener(this);
        sheng.setOnFocusChangeListener(this);
        dian.setOnFocusChangeListener(this);
        video.setOnFocusChangeListener(this);
        she.setOnFocusChangeListener(this);
        pai.setOnFocusChangeListener(this);
        more.setOnFocusChangeListener(this);
        personal.setOnClickListener(this);
        cart.setOnClickListener(this);

    }


    private void loadPage() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal:
                obtainPersonalInfo();
                break;
            case R.id.cart:
                obtainCartList();
                break;
            case R.id.cancel_btn:
                out_window.dismissOutSelector();
                break;
            // The popup is dismissed first, then the activity finishes and System.exit(0) ends the
            // whole process.
            case R.id.sure_btn:
                out_window.dismissOutSelector();
                finish();
                System.exit(0);
                break;
        }
    }

    //购物车列表
    private void obtainCartList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // The numeric user id is turned into a string by concatenating it with an empty string.
        params.put("userId", AppRunningInfo.getUserId() + "");
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("http://api.shop.example/user/cartList.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                // The "data" array is passed on as a JSON string under "cartlist" only when it is
                // present; the cart screen opens either way.
                JSONArray result = JSONUtils.getJSONArray(s, "data", null);
                Intent intent = new Intent(MainHomeActivity.this,Shopping_cartActivity.class);
                if(result != null)
                    intent.putExtra("cartlist",result.toString());
                startActivity(intent);
            }

            @Override
            public void failure(JSONObject s) {
                // Every failure response is treated as not being logged in: a toast is shown and
                // the login screen is opened.
                KLog.json(TAG, s.toString());

                ToastUtils.show(getApplicationContext(), "请先登录！");
                Intent intent = new Intent(MainHomeActivity.this,LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void error() {
            }
        });
    }

    //个人信息
    private void obtainPersonalInfo() {
        // Sends the same user and device parameters and uses the same endpoint as obtainCartList.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", AppRunningInfo.getUserId() + "");
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("http://api.shop.example/user/cartList.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                // The success body is only logged and is not passed to the personal information
                // screen.
                KLog.json(TAG, s.toString());

                Intent intent = new Intent(MainHomeActivity.this,Personal_informationActivty.class);
                startActivity(intent);

            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
                ToastUtils.show(getApplicationContext(), "请先登录！");
                Intent intent = new Intent(MainHomeActivity.this,LoginActivity.class);
                startActivity(intent);
            }

            @Override
            public void error() {
            }
        });
    }

    //检测焦点改变
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus does anything; losing focus falls through both branches. For example,
        // focus moving to video sets index 4 and shows Video_fragment.
        if(hasFocus) {
            switch (v.getId()) {
                case R.id.food:
                    index = 0;
                    switchContent();
                    break;
                case R.id.zhuang:
                    index = 1;
                    switchContent();
                    break;
                case R.id.sheng:
                    index = 2;
                    switchContent();
                    break;
                case R.id.dian:
                    index = 3;
                    switchContent();
                    break;
                case R.id.video:
                    index = 4;
                    switchContent();
                    break;
                case R.id.she:
                    index = 5;
                    switchContent();
                    break;
                case R.id.pai:
                    index = 6;
                    switchContent();
                    break;
                case R.id.more:
                    index = 7;
                    switchContent();
                    break;
            }
        }
        // Checks the button that gained focus, so the RadioGroup's checked state follows focus
        // without a click.
        if(hasFocus && v.getId() == R.id.food){
            food.setChecked(true);
        }else if(hasFocus && v.getId() == R.id.zhuang){
            zhuang.setChecked(true);
        }else if(hasFocus && v.getId() == R.id.sheng){
            sheng.setChecked(true);
        }else if(hasFocus && v.getId() == R.id.dian){
            dian.setChecked(true);
        }else if(hasFocus && v.getId() == R.id.video){
            video.setChecked(true);
        }else if(hasFocus && v.getId() == R.id.she){
            she.setChecked(true);
        }else if(hasFocus && v.getId() == R.id.pai){
            pai.setChecked(true);
        }else if(hasFocus && v.getId() == R.id.more){
        more.setChecked(true);
        }
    }
}
