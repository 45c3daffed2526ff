/*
 * Shows the details of one order. onCreate binds the views, reads the "dealId" extra and posts
 * userId, dealId and deviceId to the deal-detail endpoint through VolleyUtils. On success the
 * callback fills the text views from the response's "data" object, works out the shipping fee and
 * the discount, and sets four progress icons from dealStatusId. On failure it logs the response
 * and toasts its "msg", and on error it does nothing. The views must be bound before the response
 * arrives, because only the callback writes into them.
 */
package ralreza.oubago.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.application.oubago;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public class Myordder_informationActivity extends BaseActivity {
    private static final String TAG = Myordder_informationActivity.class.getSimpleName();

    private TextView kuai_name;
    private TextView order_no;
    private TextView order_time;
    private TextView name;
    private TextView kuai_code;
    private TextView phone_number;
    private TextView address;
    private TextView yuan_text;
    private TextView li_jian_text;
    private TextView xian_text;
    private ImageView order_state;
    private ImageView pay_state;
    private ImageView qian_state;
    private ImageView shipments_state;
    private TextView yun_text;
    /**
     * Order id taken from the launching intent; it is 0 when the extra is absent and is still sent
     * in the request.
     */
    private Long dealId;
    /**
     * Shipping fee chosen by the success callback, either 0 or 8, and used to derive the discount.
     */
    private double yun_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_information);
        // Views are bound first because the request started in initData fills them from its
        // callback.
        initView();
        initListener();
        initData();
    }

    private void initData() {
        dealId = getIntent().getLongExtra("dealId",0);
        obtainDealDetail();
    }

    private void obtainDealDetail() {
        HashMap<String, String> params = new HashMap<>();
        // Concatenating with an empty string turns the numeric ids into the string values the
        // params map needs.
        params.put("userId", "" + AppRunningInfo.getUserId());
        params.put("dealId", "" + dealId);
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("https://public.shop.example/deal/detail.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                // When the response has no "data" object, nothing on screen is updated and the
                // layout defaults stay.
                JSONObject result = JSONUtils.getJSONObject(s, "data", null);
                if (result != null) {
                    // If the courier name is missing, this fallback text is shown in its place.
                    kuai_name.setText(JSONUtils.getString(result, "kuaiDiName", "暂无单号，请稍后查看"));
                    kuai_code.setText(JSONUtils.getString(result, "kuaiDiCode", ""));
                    order_no.setText(JSONUtils.getString(result, "dealCode", ""));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm");
                    // createTime is read as epoch milliseconds and formatted in the device's
                    // default time zone, so a missing value shows the epoch start in local time.
                    final String date = simpleDateFormat.format(JSONUtils.getLong(result, "createTime", 0l));

                    order_time.setText(date);
                    name.setText(JSONUtils.getString(result, "receiveName", ""));
                    phone_number.setText(JSONUtils.getString(result, "receiveMobile", ""));
                    address.setText(JSONUtils.getString(result, "address", ""));

                    // Amounts are read as doubles, so the text shows values like "100.0" or "65.5".
                    double yuan_jia = result.optDouble("purchaseAmount",0);
                    double xian_jia = result.optDouble("paymentAmount",0);
                    // Free shipping starts at a payment of 88: a payment of 88 gives fee 0, while
                    // 87.9 gives fee 8.
                    if (xian_jia >= 88){
                        yun_text.setText("运费：  ￥0");
                        yun_price=0;
                    }else {
                        yun_text.setText("运费：  ￥8");
                        yun_price=8;
                    }
                    // The discount includes the shipping fee; for example, purchase 100 and
                    // payment 65.5 give fee 8, so the discount is 8 + 100 - 65.5 = 42.5.
                    final double lijian = yun_price + yuan_jia - xian_jia;

                    yuan_text.setText("原价：  ￥"+yuan_jia   );
                    li_jian_text.setText("立减：  ￥"+lijian);
                    // A missing status defaults to 1, which shows only the "ordered" stage as
                    // reached.
                    int state = JSONUtils.getInt(result,"dealStatusId",1);
                    xian_text.setText("现价：  ￥"+xian_jia);

                    // Each status from 1 to 4 marks that many of the four stages (order, pay,
                    // shipment, sign) as done; any other value leaves the layout's images
                    // unchanged.
                    if (state ==1){
                        order_state.setImageResource(R.drawable.order_yes);
                        pay_state.setImageResource(R.drawable.pay_no);
                        shipments_state.setImageResource(R.drawable.shipments_no);
                        qian_state.setImageResource(R.drawable.qian_no);
                    }else if (state ==2){
                        order_state.setImageResource(R.drawable.order_yes);
                        pay_state.setImageResource(R.drawable.pay_yes);
                        shipments_state.setImageResource(R.drawable.shipments_no);
                        qian_state.setImageResource(R.drawable.qian_no);
                    }else if(state == 3){
                        order_state.setImageResource(R.drawable.order_yes);
                        pay_state.setImageResource(R.drawable.pay_yes);
                        shipments_state.setImageResource(R.drawable.shipments_yes);
                        qian_state.setImageResource(R.drawable.qian_no);
                    }else if(state == 4){
                        order_state.setImageResource(R.drawable.order_yes);
                        pay_state.setImageResource(R.drawable.pay_yes);
                        shipments_state.setImageResource(R.drawable.shipments_yes);
                        qian_state.setImageResource(R.drawable.qian_yes);
                    }
                }
            }

            @Override
            public void failure(JSONObject s) {
                // The toast shows the server's "msg" field, or an empty string if the field is
                // absent.
                KLog.json(TAG, s.toString());
                ToastUtils.show(getApplicationContext() , JSONUtils.getString(s,"msg",""));
            }

            @Override
            public void error() {
            }
        });
    }

    private void initListener() {

    }

    /**
     * Every id comes from activity_order_information, the layout set in onCreate.
     */
    private void initView() {
        kuai_name = (TextView) findViewById(R.id.kuai_name);
        kuai_code = (TextView) findViewById(R.id.kuai_code);
        order_no = (TextView) findViewById(R.id.order_no);
        order_time = (TextView) findViewById(R.id.order_time);
        name = (TextView) findViewById(R.id.name);
        phone_number = (TextView) findViewById(R.id.phone_number);
        address = (TextView) findViewById(R.id.address);
        yuan_text = (TextView) findViewById(R.id.yuan_text);
        xian_text = (TextView) findViewById(R.id.xian_text);
        li_jian_text = (TextView) findViewById(R.id.li_jian_text);
        order_state = (ImageView)findViewById(R.id.order_state);
        pay_state = (ImageView)findViewById(R.id.pay_state);
        shipments_state = (ImageView)findViewById(R.id.shipments_state);
        qian_state = (ImageView)findViewById(R.id.qian_state);
        yun_text = (TextView)findViewById(R.id.yun_text);
    }
}
