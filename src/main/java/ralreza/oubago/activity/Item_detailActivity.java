/*
 * Product detail screen for the goods id passed in the intent. On creation it posts that id to the
 * detail endpoint and fills in the name, sold count, a spec grid, the prices of the first spec, up
 * to four thumbnails and a vertical list of content images. Picking a spec in the grid stores it,
 * and the add-to-cart button needs that stored spec. The personal and cart buttons both post to
 * the cart-list endpoint: success opens the matching screen, and failure sends the user to login.
 */
package ralreza.oubago.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.BuildConfig;
import ralreza.oubago.Constants.ConstantString;
import ralreza.oubago.Constants.Url;
import ralreza.oubago.R;
import ralreza.oubago.adapter.Itemdeatail_adapter;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.application.oubago;
import ralreza.oubago.entity.GoodDetailEntity;
import ralreza.oubago.entity.GoodStandsList;
import ralreza.oubago.utils.GsonUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public class Item_detailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the GOOD_ID extra and defaults to 0 when the extra is absent.
     */
    private int goodid;
    private NetworkImageView item_big_image;
    private NetworkImageView small_one;
    private NetworkImageView small_two;
    private NetworkImageView small_three;
    private NetworkImageView small_four;
    private TextView item_detail_name;
    private TextView item_detail_price;
    private TextView item_detail_pass_price;
    private TextView item_detail_number;
    private RelativeLayout image_back_1;
    private RelativeLayout image_back_2;
    private RelativeLayout image_back_3;
    private RelativeLayout image_back_4;
    private Button personal;
    private Button cart;
    private LinearLayout image_content;


    private final String TAG = Item_detailActivity.class.getSimpleName();
    private GoodDetailEntity goodDetailEntity;
    private GridView guige_gridView;
    private Itemdeatail_adapter itemdeatail_adapter;

    /**
     * The spec chosen in the grid. It is set only by a grid click, so add to cart stays blocked
     * until the user picks one.
     */
    private GoodStandsList goodStandsList;
    private ArrayList<GoodStandsList> glist;

    private Button cart_btn;

    private int state = 0;

    /**
     * Parallel lists filled in initView: index i holds thumbnail i and its focusable container, so
     * at most four pictures get thumbnails.
     */
    private List<NetworkImageView> list = new ArrayList<NetworkImageView>();
    private List<RelativeLayout> backlist = new ArrayList<RelativeLayout>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_detail);

         goodid = getIntent().getIntExtra(ConstantString.GOOD_ID,0);


        cart_btn= (Button) findViewById(R.id.cart_btn);
        cart_btn.setOnClickListener(this);
        // Focus starts on the add-to-cart button, so remote navigation begins there.
        cart_btn.requestFocus();

        // initView must run before iniData because the request callbacks write to these views and
        // to the adapter.
        initView();
        initlistener();
        iniData();
    }


    private void iniData() {
        obtainItemDetail();
    }

    private void obtainCart() {
        // The stored spec must still be an element of the current spec list, as judged by
        // GoodStandsList's equals. Otherwise the user is asked to choose a spec.
        if (goodStandsList != null && glist != null && glist.size() > 0 && glist.contains(goodStandsList)) {
            HashMap<String, String> params = new HashMap<>();
            params.put(ConstantString.USERID, String.valueOf(AppRunningInfo.getUserId()));
            params.put(ConstantString.DeviceId, oubago.getAppInstance().getDeviceId_2());
            params.put(ConstantString.GOOD_ID, goodid + "");
            params.put(ConstantString.GOODS_STANDS_ID, String.valueOf(goodStandsList.getGoodsStandsId()));
            VolleyUtils.executeStringPost(Url.ADDTOCART, params, new VolleyUtils.stringPostListener() {
                @Override
                public void success(JSONObject s) {
                    KLog.json(TAG, s.toString());
                    ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, ConstantString.MSG, ""));
                    // After a successful add, focus moves to the cart button so the user can go to
                    // the cart straight away.
                    cart.requestFocus();


                }

                @Override
                public void failure(JSONObject s) {
                    KLog.json(TAG, s.toString());
                    ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, ConstantString.MSG, ""));
                    Intent intent = new Intent(Item_detailActivity.this, LoginActivity.class);
                    startActivity(intent);

                }

                @Override
                public void error() {

                }
            });
        } else {
            ToastUtils.show(this, "请选择商品规格！");
        }


    }

    private void obtainItemDetail() {

        HashMap<String, String> params = new HashMap<>();
        params.put(ConstantString.GOOD_ID, goodid + "");

        VolleyUtils.executeStringPost(Url.Good_Detail, params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());

                // A missing or null data object takes the else branch below, which leaves the
                // screen after three seconds.
                JSONObject result = JSONUtils.getJSONObject(s, ConstantString.DATA, null);
                if (result != null) {
                    goodDetailEntity = GsonUtil.jsonToBean(result.toString(), GoodDetailEntity.class);

                    item_detail_name.setText(goodDetailEntity.getGoodsName());
                    item_detail_number.setText(goodDetailEntity.getSoldCount() + "");


                    // The cast requires getGoodsStandsList to return an ArrayList; any other List
                    // type throws ClassCastException here.
                    glist = (ArrayList<GoodStandsList>) goodDetailEntity.getGoodsStandsList();

                    itemdeatail_adapter.setData(glist);

                    // This local only sets the initial price text. The goodStandsList field stays
                    // unset until a grid click.
                    GoodStandsList goodStandsList = glist.isEmpty() ? null : glist.get(0);
                    guige_gridView.setAdapter(itemdeatail_adapter);

                    if (goodStandsList != null) {
                        // The original price is shown struck through, the discount price plain;
                        // for example a price of 12.5 shows as "￥12.5".
                        item_detail_pass_price.setText("￥" + goodStandsList.getPrice());//原价
                        item_detail_price.setText("￥" + goodStandsList.getDiscountPrice());//折扣价
                    }


                    if (goodDetailEntity.getPicUrl().size() != 0 && goodDetailEntity != null) {

                        VolleyUtils.loadImage(item_big_image, BuildConfig.SERVER_HOST + goodDetailEntity.getPicUrl().get(0), 0, 0);


                        // The loop runs while both lists have entries. With six pictures only the
                        // first four get thumbnails; with two pictures, thumbnails three and four
                        // get neither an image nor a focus listener.
                        for (int i = 0; i < goodDetailEntity.getPicUrl().size() && i < list.size(); i++) {
                            VolleyUtils.loadImage(list.get(i), BuildConfig.SERVER_HOST + goodDetailEntity.getPicUrl().get(i), 0, 0);

                            // The anonymous listener can capture only an effectively final
                            // variable, so the loop index is copied.
                            final int finalI = i;
                            // Focusing thumbnail container i swaps the large image to picture i.
                            backlist.get(i).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {


                                    if (hasFocus) {
                                        VolleyUtils.loadImage(item_big_image, BuildConfig.SERVER_HOST + goodDetailEntity.getPicUrl().get(finalI), 0, 0);

                                    }

                                }
                            });

                        }
                    } else {

                        ToastUtils.show(Item_detailActivity.this, "暂无图片！");
                    }
                } else {

                    ToastUtils.show(getApplicationContext(), "暂无商品信息,3秒后将离开此页！", Toast.LENGTH_SHORT);
                    // The Handler is bound to the calling thread's looper and runs finish() 3000
                    // ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);


                }
                // Null when the data was missing, so the failure path also reaches the "no
                // details" toast below.
                List<String> d_url = goodDetailEntity != null ? goodDetailEntity.getGoodsContent() : null;

                //商品详情状况
                if (d_url != null&& d_url.size() != 0) {
                    for (int i = 0; i < goodDetailEntity.getGoodsContent().size(); i++) {

                        // One full-width image view is made per content URL and appended in order,
                        // so the images stack vertically. FIT_XY stretches each image to the view.
                        NetworkImageView n = new NetworkImageView(Item_detailActivity.this);

                        ViewGroup.LayoutParams pl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        n.setScaleType(ImageView.ScaleType.FIT_XY);

                        image_content.addView(n, pl);

                        VolleyUtils.loadImage(n, BuildConfig.SERVER_HOST + goodDetailEntity.getGoodsContent().get(i), 0, 0);

                    }
                }else{
                    ToastUtils.show(Item_detailActivity.this,"暂无详情");
                }

                // Set on each successful load. It reads glist at click time, so a position indexes
                // the list that the adapter shows.
                guige_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        // Storing the clicked spec in the field is what lets obtainCart send it as
                        // the goods spec id.
                        goodStandsList = glist.get(position);

                        item_detail_pass_price.setText("￥" + goodStandsList.getPrice());//原价
                        item_detail_price.setText("￥" + goodStandsList.getDiscountPrice());//折扣价
                    }
                });


            }

            @Override
            public void failure(JSONObject s) {
                ToastUtils.show(getApplication(), "获取商品详情失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void error() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three buttons that use this class as their click listener: add to cart,
        // personal and cart.
        switch (v.getId()) {
            case R.id.cart_btn:
                obtainCart();

                break;

            case R.id.personal:
                obtainPersonalInfo();

                break;

            case R.id.cart:

                obtainCartList();

                break;

            default:
                break;
        }
    }

    /**
     * The response body is only logged. Success or failure of the cart-list post decides between
     * the personal screen and the login screen.
     */
    private void obtainPersonalInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put(ConstantString.USERID, AppRunningInfo.getUserId() + "");
        params.put(ConstantString.DeviceId, oubago.getAppInstance().getDeviceId_2());

        VolleyUtils.executeStringPost(Url.Shop_Cart, params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {

                KLog.json(TAG, s.toString());
                Intent intent = new Intent(Item_detailActivity.this, Personal_informationActivty.class);
                startActivity(intent);


            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
                ToastUtils.show(getApplicationContext(), "请先登录！");
                Intent intent = new Intent(Item_detailActivity.this, LoginActivity.class);
                startActivity(intent);

            }

            @Override
            public void error() {

            }
        });

    }

    private void initView() {
        item_big_image = (NetworkImageView) findViewById(R.id.item_big_image);

        small_one = (NetworkImageView) findViewById(R.id.small_one);
        small_two = (NetworkImageView) findViewById(R.id.small_two);
        small_three = (NetworkImageView) findViewById(R.id.small_three);
        small_four = (NetworkImageView) findViewById(R.id.small_four);

        item_detail_name = (TextView) findViewById(R.id.item_detail_name);
        item_detail_price = (TextView) findViewById(R.id.item_detail_price);
        item_detail_pass_price = (TextView) findViewById(R.id.item_detail_pass_price);
        // setFlags replaces all paint flags, so anti-aliasing is included together with the
        // strike-through to keep the text smooth.
        item_detail_pass_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        item_detail_number = (TextView) findViewById(R.id.soldCount);


        image_back_1= (RelativeLayout) findViewById(R.id.image_back_1);
        image_back_2= (RelativeLayout) findViewById(R.id.image_back_2);
        image_back_3= (RelativeLayout) findViewById(R.id.image_back_3);
        image_back_4= (RelativeLayout) findViewById(R.id.image_back_4);


        list.add(small_one);
        list.add(small_two);
        list.add(small_three);
        list.add(small_four);

        backlist.add(image_back_1);
        backlist.add(image_back_2);
        backlist.add(image_back_3);
        backlist.add(image_back_4);


        personal = (Button) findViewById(R.id.personal);
        cart = (Button) findViewById(R.id.cart);

        //投屏购买的几个可选项点击事件
        personal.setOnClickListener(this);
        cart.setOnClickListener(this);

        //商品详情图片布局
        image_content = (LinearLayout) findViewById(R.id.image_content);

        //商品规格gridview
        guige_gridView = (GridView) findViewById(R.id.guige_gridView);

        // Created empty here; its data is set once the detail response arrives.
        itemdeatail_adapter = new Itemdeatail_adapter(this);

    }

    private void initlistener() {
    }

    private void obtainCartList() {


        HashMap<String, String> params = new HashMap<>();
        params.put(ConstantString.USERID, AppRunningInfo.getUserId() + "");
        params.put(ConstantString.DeviceId, oubago.getAppInstance().getDeviceId_2());

        VolleyUtils.executeStringPost(Url.Shop_Cart, params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {

                KLog.json(TAG, s.toString());
                // The cart array is passed to the cart screen as a JSON string under CART_LIST.
                // When data is missing, the extra is left out and the screen opens without it.
                JSONArray result = JSONUtils.getJSONArray(s, ConstantString.DATA, null);


                Intent intent = new Intent(Item_detailActivity.this, Shopping_cartActivity.class);
                if (result!=null){
                    intent.putExtra(ConstantString.CART_LIST, result.toString());
                }
                startActivity(intent);

            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
                ToastUtils.show(getApplicationContext(), "请先登录！");
                Intent intent = new Intent(Item_detailActivity.this, LoginActivity.class);
                startActivity(intent);

            }

            @Override
            public void error() {

            }
        });
    }


}
