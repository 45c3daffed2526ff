/*
 * Shows the signed-in user's addresses in a RecyclerView and lets an adapter callback make one
 * address the default. The base onCreateView runs initView, initData and initListener, so the
 * layout must already be inflated into rootview; initData then wires the adapter and fetches the
 * list. The fetch posts userId and deviceId and, on success, replaces mAddressList with the
 * response's data array and redraws the adapter. refresh, called through the adapter listener,
 * posts the chosen address id behind a blocking progress dialog and reloads the list once the
 * server accepts it.
 */
package ralreza.oubago.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.activity.Personal_informationActivty;
import ralreza.oubago.adapter.AddresAdapter;
import ralreza.oubago.application.AppRunningInfo;
import ralreza.oubago.application.oubago;
import ralreza.oubago.entity.AddressEntity;
import ralreza.oubago.entity.GoodEntity;
import ralreza.oubago.utils.GsonUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public class Address_fragment extends BaseFragment implements View.OnClickListener, AddresAdapter.refreshGoodsData{
  private final String TAG = Address_fragment.class.getSimpleName();
  private Button obtain;
  private RecyclerView addressListView;
  private View rootview;
  private ArrayList<AddressEntity> mAddressList = new ArrayList<AddressEntity>();
  private AddresAdapter mAddressAdapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Must come before super.onCreateView, because initView looks up its views in rootview.
    rootview = inflater.inflate(R.layout.address_fragment, container, false);
    super.onCreateView(inflater, container, savedInstanceState);
    return rootview;
  }

  @Override
  protected void initData() {
    final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
    addressListView.setLayoutManager(layoutManager);
    mAddressAdapter = new AddresAdapter(getActivity());
    // Registers this fragment so the adapter can call refresh with an address.
    mAddressAdapter.setListener(this);
    addressListView.setAdapter(mAddressAdapter);
    obtainAddresList();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void initListener() {
    obtain.setOnClickListener(this);
  }

  @Override
  protected void initView() {
    obtain = (Button) rootview.findViewById(R.id.obtain_address);
    addressListView = (RecyclerView) rootview.findViewById(R.id.address_list);
  }

  @Override
  protected void LoadPage(ArrayList<GoodEntity> t) {

  }

  private void obtainAddresList() {
    HashMap<String, String> params = new HashMap<>();

    // The empty-string prefix turns the numeric user id into the text the parameter map needs.
    params.put("userId", "" + AppRunningInfo.getUserId());
    params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
    VolleyUtils.executeStringPost("http://api.shop.example/user/address.do", params, new VolleyUtils.stringPostListener() {
      @Override
      public void success(JSONObject s) {
        KLog.json(TAG, s.toString());
        JSONArray result = JSONUtils.getJSONArray(s, "data", null);
        // With no data array the adapter keeps whatever list it showed before.
        if(result !=null){
          mAddressList = (ArrayList<AddressEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<AddressEntity>>() {
          }.getType());
          mAddressAdapter.setData(mAddressList);
          mAddressAdapter.notifyDataSetChanged();
          // The list only takes focus while it holds at least one address.
          if(mAddressList.size() !=0 ){
            addressListView.setFocusable(true);
          }else{
            addressListView.setFocusable(false);
          }
        }
      }

      @Override
      public void failure(JSONObject s) {
        KLog.json(TAG, s.toString());
        // Falls back to an empty string when the response has no msg field.
        ToastUtils.show(getActivity(), JSONUtils.getString(s, "msg",""));

      }

      @Override
      public void error() {

      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()){
      case R.id.obtain_address:
        // Calls through the static instance of Personal_informationActivty, so that activity must
        // exist when the button is pressed.
        Personal_informationActivty.getInstanse().showAddressQrcode();
        break;
    }
  }

  @Override
  public void refresh(AddressEntity addressEntity) {
    HashMap<String, String> params = new HashMap<>();
    params.put("userId", "" + AppRunningInfo.getUserId());
    params.put("deviceId", oubago.getAppInstance().getDeviceId_2());
    params.put("addressId", String.valueOf(addressEntity.getId()));
    // Empty text hides the dialog title; all three callbacks below dismiss the dialog so it cannot
    // stay on screen.
    showProgressDialog("");
    VolleyUtils.executeStringPost("http://api.shop.example/user/setDefault.do", params, new VolleyUtils.stringPostListener() {
      @Override
      public void success(JSONObject s) {
        dismissProgressDialog();
        KLog.json(TAG, s.toString());
        // Reloads from the server instead of editing the local list, so the displayed addresses
        // reflect the server's state after the change.
        obtainAddresList();
      }

      @Override
      public void failure(JSONObject s) {
        dismissProgressDialog();
        KLog.json(TAG, s.toString());
      }

      @Override
      public void error() {
        dismissProgressDialog();
      }
    });
  }
}
