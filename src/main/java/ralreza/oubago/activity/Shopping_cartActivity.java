/*
 * Shows the user's shopping cart, lets them pick a delivery address and requests payment QR codes
 * for the selected goods. onCreate builds the views and popups, then loads the cart and the
 * address list over HTTP POST, and each reply updates fields and views from its callback.
 * CartAdapter reports selection changes through refresh(ArrayList), which rebuilds purchaseList
 * and the price fields that obtainPayQrcode later sends, and reports deletions through delete.
 * AddresAdapter reports a chosen address through refresh(AddressEntity), which stores it for the
 * payment request. Paying fires two requests with the same parameters and opens the pay popup once
 * both replies have been applied.
 */
package ralreza.oubago.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.adapter.AddresAdapter;
import ralreza.oubago.adapter.CartAdapter;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.application.oubago;
import ralreza.oubago.customView.Address_window;
import ralreza.oubago.customView.Pay_window;
import ralreza.oubago.customView.adselect_window;
import ralreza.oubago.entity.AddressEntity;
import ralreza.oubago.entity.CartEntity;
import ralreza.oubago.utils.GsonUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

/**
 * Implements both adapters' callback interfaces, so refresh is overloaded: the
 * ArrayList<CartEntity> form recalculates the totals and the AddressEntity form takes a chosen
 * address.
 */
public class Shopping_cartActivity extends BaseActivity implements View.OnClickListener, CartAdapter.refreshGoodsData, AddresAdapter.refreshGoodsData {
    private static final String TAG = Shopping_cartActivity.class.getSimpleName();
    private RecyclerView cartListview;
    private Button pay_btn;
    private TextView total_before, total_after, cart_number, discount, name, phone, address;
    /**
     * Address sent as addressId when paying; it is set only by setAddress with a non-null entry
     * and stays null until one arrives, which blocks payment.
     */
    private AddressEntity addressEntity;
    private Pay_window  mPay_window;
    private adselect_window adselect_window;
    private Address_window address_window;
    private View mPopWindow, madselectWindow;
    private LinearLayout address_ly;

    private CartAdapter cartAdapter;

    /**
     * Last cart list parsed from the server; it is null until the first successful load, and
     * delete positions index into it.
     */
    private ArrayList<CartEntity> cartEntities;
    /**
     * Selected items, rebuilt on each refresh(ArrayList) call; their order gives the pays[i]
     * indices of the payment request.
     */
    private List<CartEntity> purchaseList = new ArrayList<>();
    private ArrayList<AddressEntity> mAddressList = new ArrayList<>();
    private float purchasePrice = 0f;  //商品金额
    private float paymentPrice = 0f;   //实付金额
    private float yunPrice = 0f;     //运费

    private TextView yun_price,hint_text;
    private Button obtain_address;
    /**
     * Set from the two QR setters; each reply checks the other flag, so the popup opens after the
     * later of the two replies.
     */
    Boolean wxhasRe = false;
    Boolean alihasRe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        initView();
        initData();
    }

    /**
     * Needs initView to have run first so that cartListview is already found; the cart load and
     * the address load run concurrently and may finish in either order.
     */
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cartListview.setLayoutManager(layoutManager);
        cartAdapter = new CartAdapter(this);
        cartAdapter.setListener(this);
        cartListview.setAdapter(cartAdapter);
        obtainCartList();
        obtainAddresList();
    }

    /**
     * Deletes the cart entry at position index of cartEntities on the server, then removes that
     * same position locally, so the list must not change between sending the request and handling
     * the reply.
     */
    private void deleteCartList(final int index) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + AppRunningInfo.getUserId());
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        params.put("goodCartId", String.valueOf(cartEntities.get(index).getId()));
        VolleyUtils.executeStringPost("http://api.store.example/user/cartDelete.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONUtils.getJSONArray(s, "data", null);
                cartEntities.remove(index);
                if (cartEntities != null) {
                    cartAdapter.setData(cartEntities);
                }
                cartAdapter.notifyDataSetChanged();
                ToastUtils.show(Shopping_cartActivity.this, "删除成功！", Toast.LENGTH_SHORT);
            }

            @Override
            public void failure(JSONObject s) {
                ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
            }

            @Override
            public void error() {
                ToastUtils.show(getApplicationContext(), "请求异常");
            }
        });
    }

    /**
     * Loads the user's cart; on success it replaces cartEntities with the parsed data array and
     * hands it to the adapter. A reply without a data array leaves the previous list and view
     * unchanged; failure shows the server's msg and a transport error shows a generic toast.
     */
    private void obtainCartList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + AppRunningInfo.getUserId());
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("http://api.store.example/user/cartList.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONArray result = JSONUtils.getJSONArray(s, "data", null);
                if (result != null) {
                    cartEntities = (ArrayList<CartEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<CartEntity>>() {
                    }.getType());
                    cartAdapter.setData(cartEntities);
                    cartAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(JSONObject s) {
                ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
            }

            @Override
            public void error() {
                ToastUtils.show(getApplicationContext(), "请求异常");
            }
        });
    }

    /**
     * Finds the views, wires click listeners and builds the three popups. Each popup receives this
     * activity as its third argument, and onClick also handles cancel and dismiss_btn, which are
     * not found or wired here.
     */
    private void initView() {
        cartListview = (RecyclerView) findViewById(R.id.cart_listview);
        pay_btn = (Button) findViewById(R.id.pay_btn);
        pay_btn.setOnClickListener(this);
        // mPopWindow holds the pay layout only long enough to build Pay_window; it is reassigned
        // further down for the address popup.
        mPopWindow = LayoutInflater.from(this).inflate(R.layout.paylayout, null);
        mPay_window = new Pay_window(this, mPopWindow, this);
        total_before = (TextView) findViewById(R.id.total_before);
        total_after = (TextView) findViewById(R.id.total_after);
        cart_number = (TextView) findViewById(R.id.cart_number);
        discount = (TextView) findViewById(R.id.discount);
        name = (TextView) findViewById(R.id.name_text);
        phone = (TextView) findViewById(R.id.telephone_text);
        address = (TextView) findViewById(R.id.adress_text);
        yun_price = (TextView) findViewById(R.id.yun_price);

        address_ly = (LinearLayout) findViewById(R.id.address_ly);
        address_ly.setOnClickListener(this);
        madselectWindow = LayoutInflater.from(this).inflate(R.layout.adselect_window, null);
        adselect_window = new adselect_window(this, madselectWindow, this);

        hint_text = (TextView) findViewById(R.id.address_text);
        obtain_address = (Button) findViewById(R.id.obtain_address);
        obtain_address.setOnClickListener(this);
        mPopWindow = LayoutInflater.from(this).inflate(R.layout.adress_code_window, null);
        address_window = new Address_window(this, mPopWindow, this);
    }

    /**
     * Shows the given address and stores it for payment; null only swaps visibility to the hint
     * text and keeps whatever addressEntity was stored before.
     */
    private void setAddress(AddressEntity addressEntity) {
        if (addressEntity != null) {
            address_ly.setVisibility(View.VISIBLE);
            hint_text.setVisibility(View.INVISIBLE);
            this.addressEntity = addressEntity;
            name.setText(addressEntity.getReceiveName());
            phone.setText(addressEntity.getReceiveMobile());
            address.setText(addressEntity.getAddress());
        } else {
            address_ly.setVisibility(View.INVISIBLE);
            hint_text.setVisibility(View.VISIBLE);
        }

    }

    /**
     * pay_btn starts payment; address_ly opens the chooser listing saved addresses; obtain_address
     * shows the address popup and reloads the default address; cancel and dismiss_btn close the
     * pay and address popups.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_btn:
                obtainPayQrcode();
                break;
            case R.id.address_ly:
                obtainAddresListOnClick();
                break;
            case R.id.obtain_address:
                address_window.showSelector(findViewById(R.id.popLayout));
                obtainAddresList();
                break;
            case R.id.cancel:
                mPay_window.dismissPaySelector();
                break;
            case R.id.dismiss_btn:
                address_window.dismissSelector();
                break;
        }
    }

    /**
     * Requests payment codes for the selected items, but only when at least one item is selected
     * and an address is set; otherwise a toast names what is missing.
     */
    private void obtainPayQrcode() {
        if (purchaseList.size() != 0 && addressEntity != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", "" + AppRunningInfo.getUserId());
            params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
            params.put("channelName", "示例");

            // Items go out as indexed form fields: two selected items give pays[0].goodsId through
            // pays[1].goodsStandsId, eight keys in all, and goodsId carries the cart entry's id.
            for (int i = 0; i < purchaseList.size(); i++) {
                CartEntity cartEntity = purchaseList.get(i);
                params.put("pays[" + i + "].goodsId", String.valueOf(cartEntity.getId()));
                params.put("pays[" + i + "].goodsName", String.valueOf(cartEntity.getGoodsName()));
                params.put("pays[" + i + "].count", String.valueOf(cartEntity.getGoodsCount()));
                params.put("pays[" + i + "].goodsStandsId", String.valueOf(cartEntity.getGoodsStandsId()));
            }
            // paymentPrice already includes shipping here, because refresh adds yunPrice to it
            // after showing the discount.
            params.put("paymentAmount", String.valueOf(paymentPrice));
            params.put("purchaseAmount", String.valueOf(purchasePrice));
            params.put("addressId", String.valueOf(addressEntity.getId()));
            // The pay window is shown once both QR codes of this order have been set
            wxhasRe = alihasRe = false;
            // Both requests reuse the same params map, so the two endpoints receive identical
            // order data.
            VolleyUtils.executeStringPost("https://api.store.example/deal/payment.do", params, new VolleyUtils.stringPostListener() {
                @Override
                public void success(JSONObject s) {
                    KLog.json(TAG, s.toString());
                    final JSONObject data = JSONUtils.getJSONObject(s, "data", null);
                    final String codeUrl = JSONUtils.getString(data, "codeUrl", "");
                    final String code = JSONUtils.getString(data, "code", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread like the other reply's handler, so the two
                            // flags are never updated concurrently; the popup opens only once this
                            // setter has returned true and the other reply has already set its
                            // flag.
                            wxhasRe = mPay_window.setValue(codeUrl, code);
                            if (alihasRe) {
                                mPay_window.showPaySelector(findViewById(R.id.popLayout));
                            }
                        }
                    });
                }

                @Override
                public void failure(JSONObject s) {
                    ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
                }

                @Override
                public void error() {
                    ToastUtils.show(getApplicationContext(), "请求异常");
                }
            });
            // The second request, to zfbPayment, mirrors the first but fills the other code slot
            // through setZhifuValue.
            VolleyUtils.executeStringPost("https://api.store.example/deal/zfbPayment.do", params, new VolleyUtils.stringPostListener() {
                @Override
                public void success(JSONObject s) {
                    KLog.json(TAG, s.toString());
                    final JSONObject data = JSONUtils.getJSONObject(s, "data", null);
                    final String codeUrl = JSONUtils.getString(data, "codeUrl", "");
                    final String code = JSONUtils.getString(data, "code", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Mirror of the check in the first reply: whichever of the two replies
                            // is handled second opens the popup.
                            alihasRe = mPay_window.setZhifuValue(codeUrl, code);
                            if (wxhasRe) {
                                mPay_window.showPaySelector(findViewById(R.id.popLayout));
                            }
                        }
                    });
                }

                @Override
                public void failure(JSONObject s) {
                    ToastUtils.show(getApplicationContext(), JSONUtils.getString(s, "msg", ""));
                }

                @Override
                public void error() {
                    ToastUtils.show(getApplicationContext(), "请求异常");
                }
            });
        } else {
            // The address is checked before the cart, so when both are missing only the address
            // message appears.
            if(addressEntity == null){
                ToastUtils.show(this, "地址为空，请先添加地址！", Toast.LENGTH_SHORT);
            } else {
                ToastUtils.show(this, "购物车为空,请至少选中一样商品！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Re-applies the stored address each time the activity comes to the front; on the first resume
     * addressEntity is still null, so the hint text shows until the address list reply arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setAddress(addressEntity);
    }

    /**
     * Fetches saved addresses and, if there is at least one, opens the selector popup with them;
     * an empty list or a missing data array opens nothing. Failure is only logged and transport
     * errors are ignored.
     */
    private void obtainAddresListOnClick() {
        mAddressList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + AppRunningInfo.getUserId());
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("http://api.store.example/user/address.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONArray result = JSONUtils.getJSONArray(s, "data", null);
                if (result != null) {
                    mAddressList = (ArrayList<AddressEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<AddressEntity>>() {
                    }.getType());
                    if (mAddressList.size() != 0) {
                        adselect_window.showSelector(findViewById(R.id.popLayout), mAddressList);
                    }
                }
            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Fetches saved addresses and makes the first one the current address; an empty list calls
     * setAddress(null), which shows the hint. A reply without a data array changes nothing.
     */
    private void obtainAddresList() {
        mAddressList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + AppRunningInfo.getUserId());
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("http://api.store.example/user/address.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONArray result = JSONUtils.getJSONArray(s, "data", null);
                if (result != null) {
                    mAddressList = (ArrayList<AddressEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<AddressEntity>>() {
                    }.getType());

                    if (mAddressList.size() != 0) {
                        setAddress(mAddressList.get(0));
                    } else {
                        setAddress(null);
                    }
                }
            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * Sends the same request and opens the same selector as obtainAddresListOnClick.
     */
    private void obtainAddresListWhileClick() {
        mAddressList = new ArrayList<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + AppRunningInfo.getUserId());
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("http://api.store.example/user/address.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONArray result = JSONUtils.getJSONArray(s, "data", null);
                if (result != null) {
                    mAddressList = (ArrayList<AddressEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<AddressEntity>>() {
                    }.getType());

                    if (mAddressList.size() != 0) {
                        adselect_window.showSelector(findViewById(R.id.popLayout), mAddressList);
                    }
                }
            }

            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
            }

            @Override
            public void error() {

            }
        });
    }
    /**
     * Called by CartAdapter with the full list, and only entries whose getSelected is true count.
     * Totals and purchaseList restart from zero on each call, so repeated calls do not accumulate.
     */
    @Override
    public void refresh(ArrayList<CartEntity> cartEntities) {
        paymentPrice = 0f;
        purchasePrice = 0f;
        yunPrice = 0f;
        purchaseList.clear();
        int itemnumber = 0;
        KLog.i(TAG, "purchaseList size:" + purchaseList.size() + "| cartEntities size:" + cartEntities.size());
        for (CartEntity cartEntity : cartEntities) {
            if (cartEntity.getSelected()) {
                purchaseList.add(cartEntity);
                // paymentPrice sums discounted price times count and purchasePrice sums list price
                // times count; itemnumber counts units, not lines.
                paymentPrice += cartEntity.getDiscountPrice() * cartEntity.getGoodsCount();
                purchasePrice += cartEntity.getPrice() * cartEntity.getGoodsCount();
                itemnumber += cartEntity.getGoodsCount();
            }
        }
        // Rounds to two decimals: 19.996 times 100 is 1999.6, Math.round gives 2000, and dividing
        // by 100f gives 20.0.
        purchasePrice = Math.round(purchasePrice * 100) / 100f;
        paymentPrice = Math.round(paymentPrice * 100) / 100f;
        // Shipping is charged only for a non-empty order below 88
        if (purchaseList.size() != 0 && !(paymentPrice >= 88)) {
            // A discounted sum of 50 gives shipping of 8 and a shown total of 58; at 88 or more,
            // or with nothing selected, shipping is 0.
            yunPrice = 8;
        } else {
            yunPrice = 0;
        }

        total_before.setText(String.valueOf(purchasePrice));
        // The discount is the list total minus the discounted total, taken before shipping is
        // added on the next line, so shipping never changes it: a list total of 100 and a paid
        // total of 80 show 20.0.
        discount.setText("" + Math.round((purchasePrice - paymentPrice) * 100) / 100f);
        paymentPrice += yunPrice;
        total_after.setText(String.valueOf(paymentPrice));
        cart_number.setText(String.valueOf(itemnumber));
        yun_price.setText(String.valueOf(yunPrice));

    }

    /**
     * Forwards the adapter's delete request; the local removal happens only after the server
     * confirms.
     */
    @Override
    public void delete(int delete_postion) {
        deleteCartList(delete_postion);
    }

    /**
     * Called from the address list: stores the picked address and closes the selector.
     */
    @Override
    public void refresh(AddressEntity addressEntity) {
        setAddress(addressEntity);
        adselect_window.dismissSelector();
    }
}
