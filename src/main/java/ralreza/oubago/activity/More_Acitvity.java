/*
 * Shows a grid of goods for the category name passed in the "more_Type" intent extra. initData
 * posts that name to the moreItemGoods endpoint, and a success response's "data" array is parsed
 * into GoodEntity objects that both fill the grid adapter and are read by position when a cell is
 * clicked. Moving the selection moves the MainUpView frame from the old cell to the new one. A
 * click opens the player for video entries and the item detail screen otherwise; while no list is
 * loaded, a click only shows a toast.
 */
package ralreza.oubago.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.MainUpView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.adapter.MoreAdpter;
import ralreza.oubago.entity.GoodEntity;
import ralreza.oubago.utils.GsonUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public class More_Acitvity extends Activity {

    private static final String TAG = More_Acitvity.class.getSimpleName();
    private MainUpView mainUpView;//移动框view
    private GridViewTV gridViewTV;
    private MoreAdpter moreAdpter;
    /**
     * The previously selected cell, passed to setFocusView so the frame can move from it to the
     * new cell.
     */
    private View mOldView;

    /**
     * Stays null until a success response arrives with a "data" array.
     */
    private ArrayList<GoodEntity> goodEntities = null;

    private String more_Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        initView();
        initData();
    }

    private void initData() {
        more_Type = getIntent().getStringExtra("more_Type");
        obtainGoodList(more_Type);

    }

    private void initView() {
        mainUpView = (MainUpView) findViewById(R.id.mainUpView);
        // The frame padding is the tv_3px dimension in pixels multiplied by the screen density, so
        // a 3-pixel value becomes 6 on a density-2 screen.
        float density = getResources().getDisplayMetrics().density;
        mainUpView.setEffectBridge(new EffectNoDrawBridge());
        ((EffectNoDrawBridge) mainUpView.getEffectBridge()).setTranDurAnimTime(200);
        mainUpView.setUpRectResource(R.drawable.test_rectangle);
        mainUpView.setDrawUpRectPadding((int) (getResources().getDimension(R.dimen.tv_3px)*density));

        gridViewTV = (GridViewTV) findViewById(R.id.more_grid);
        // Hides the grid's own selection highlight so that only the MainUpView frame marks the
        // selected cell.
        gridViewTV.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridViewTV.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected view can be null; mOldView is still updated so the next move starts
                // from the current state.
                if (view != null) {
                    mainUpView.setFocusView(view, mOldView, 1.05f);
                }
                mOldView = view;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gridViewTV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KLog.i(TAG );
                // The null check covers clicks made before the list has loaded.
                if(goodEntities != null && goodEntities.get(position) != null){
                    // An isvedio value of 1 sends the entry's video URL to PlayerActivity; any
                    // other value opens the detail screen with its goodsId.
                    if(goodEntities.get(position).getIsvedio() == 1){
                        Intent videointent = new Intent(More_Acitvity.this,PlayerActivity.class);
                        videointent.putExtra("url",goodEntities.get(position).getVediourl());
                        startActivity(videointent);
                    }else{
                        Intent intent = new Intent(More_Acitvity.this, Item_detailActivity.class);
                        intent.putExtra("goodsId", goodEntities.get(position).getGoodsId());
                        startActivity(intent);
                    }
                }else{
                    ToastUtils.show(More_Acitvity.this,"获取商品详情失败",Toast.LENGTH_SHORT);
                }
            }
        });
    }

    protected void obtainGoodList(String name) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        VolleyUtils.executeStringPost("http://api.shop.example/goods/moreItemGoods.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject s) {
                KLog.json(TAG, s.toString());
                JSONArray result = JSONUtils.getJSONArray(s, "data", null);
                // A response without "data" leaves the grid and goodEntities as they were.
                if(result != null){
                    goodEntities = (ArrayList<GoodEntity>) GsonUtil.jsonToList(result.toString(),
                            new TypeToken<List<GoodEntity>>() {
                            }.getType());
                    // A new adapter is built from the freshly parsed list on each success,
                    // replacing any earlier one.
                    moreAdpter = new MoreAdpter(More_Acitvity.this,goodEntities);
                    gridViewTV.setAdapter(moreAdpter);
                    moreAdpter.notifyDataSetChanged();
                }

            }
            @Override
            public void failure(JSONObject s) {
                KLog.json(TAG, s.toString());
                ToastUtils.show(More_Acitvity.this, JSONUtils.getString(s, "msg", ""));
            }

            @Override
            public void error() {

            }
        });
    }

}
