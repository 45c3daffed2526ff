/*
 * Lists the current user's deals in a vertical RecyclerView. initView finds the list view, and
 * initData attaches a LinearLayoutManager and a DealAdapter, then calls obtainDealList. That
 * method posts the user id and device id to the deal list endpoint through VolleyUtils. On success
 * the "data" array is parsed into DealSimpleEntity objects and handed to the adapter; on failure
 * the server's "msg" is shown as a toast. LoadPage and onClick are left empty here.
 */
package ralreza.oubago.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.adapter.DealAdapter;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.application.oubago;
import ralreza.oubago.entity.DealSimpleEntity;
import ralreza.oubago.entity.GoodEntity;
import ralreza.oubago.utils.GsonUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public class Order_fragment extends BaseFragment{
    private  final String TAG=Order_fragment.class.getSimpleName();
    private View rootview;
    //交易列表
    private ArrayList<DealSimpleEntity> mDealList;
    private RecyclerView dealListView;
    private DealAdapter mDealAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.order_fragment, container, false);
        super.onCreateView(inflater,container,savedInstanceState);
        return rootview;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // dealListView must already be set by initView when this runs; the adapter is attached
        // before the request starts, so the success callback has an adapter to fill.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        dealListView.setLayoutManager(layoutManager);
        mDealAdapter = new DealAdapter(getActivity());
        dealListView.setAdapter(mDealAdapter);
        obtainDealList();
    }

    @Override
    protected void initView() {
        dealListView = (RecyclerView) rootview.findViewById(R.id.order_listview);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void LoadPage(ArrayList<GoodEntity> s) {

    }



    private void obtainDealList() {
        HashMap<String, String> params = new HashMap<String, String>();
        // userId is joined to an empty string to turn it into the String value the params map
        // takes.
        params.put("userId", AppRunningInfo.getUserId()+"");
        params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
        VolleyUtils.executeStringPost("http://api.shop.example/deal/list.do", params, new VolleyUtils.stringPostListener() {
            @Override
            public void success(JSONObject response) {
                KLog.json(TAG,response.toString());
                JSONArray result = JSONUtils.getJSONArray(response, "data", null);
                // When there is no "data" array the null default comes back, and the adapter keeps
                // whatever rows it showed before.
                if (result != null) {
                    // Gson needs the TypeToken to know the element type is DealSimpleEntity; the
                    // list is also kept in mDealList.
                    mDealList = (ArrayList) GsonUtil.jsonToList(result.toString(), new TypeToken<List<DealSimpleEntity>>() {
                    }.getType());
                    mDealAdapter.setData(mDealList);
                    // Makes the RecyclerView rebind its rows from the list just passed to setData.
                    mDealAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void failure(JSONObject response) {
                KLog.json(TAG,response.toString());
                // Shows the response's "msg" field, or an empty string when that field is absent.
                ToastUtils.show(getActivity(),JSONUtils.getString(response,"msg",""));
            }

            @Override
            public void error() {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
