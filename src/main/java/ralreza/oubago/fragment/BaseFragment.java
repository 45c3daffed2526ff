/*
 * Base for product-grid fragments that fixes their setup order, shares a blocking progress dialog
 * and fills item views from server goods data. onCreateView calls initView, initData and
 * initListener in that order, so a subclass inflates its root view before calling it.
 * obtainGoodList posts a category name and hands the parsed GoodEntity list to the subclass's
 * LoadPage, which the shown subclasses pass on to setItemDetail.
 */
package ralreza.oubago.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.customView.ItemView;
import ralreza.oubago.entity.GoodEntity;
import ralreza.oubago.utils.GsonUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
  protected ProgressDialog mProgressDialog;
  protected final String TAG = getClass().getSimpleName();

  protected abstract void initView();

  protected abstract void initData();

  protected abstract void initListener();

  protected abstract void LoadPage(ArrayList<GoodEntity> t);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    initView();
    initData();
    initListener();
    // The base Fragment returns null here, so subclasses return their own inflated root instead of
    // this value.
    return super.onCreateView(inflater, container, savedInstanceState);
  }


  public void showProgressDialog(String text) {
    // Only one dialog is tracked: any earlier one is closed before a new one replaces it.
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.customized_progressbar, null);
    TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
    if (!TextUtils.isEmpty(text)) {
      tvTitle.setText(text);
    } else {
      tvTitle.setVisibility(View.GONE);
    }
    mProgressDialog = new ProgressDialog(getActivity());
    mProgressDialog.setCanceledOnTouchOutside(false);
    // Neither an outside touch nor the back key closes it, so only dismissProgressDialog ends it.
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
    // Set after show() because the dialog builds its own layout when first shown, which would
    // replace a view set earlier.
    mProgressDialog.setContentView(dialogView);
  }

  public void dismissProgressDialog() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
  }

  /**
   * Each product goes to the view at index position - 1, e.g. position 3 fills
   * itemViewList.get(2), so placement follows that field, not list order. A NetworkImageView only
   * gets the picture; an ItemView gets picture, name and price.
   */
  protected void setItemDetail(List<View> itemViewList, ArrayList<GoodEntity> s) {
    if (s != null) {
      for (int i = 0; i < s.size(); i++) {
        if (itemViewList.get(s.get(i).getPosition() - 1) instanceof NetworkImageView) {
          VolleyUtils.loadImage((NetworkImageView) (itemViewList.get(s.get(i).getPosition() - 1)), "http://api.shop.example/" + s.get(i).getGoodsPic(), 0, 0);
        } else if (itemViewList.get(s.get(i).getPosition() - 1) instanceof ItemView) {
            ItemView itemView = (ItemView) itemViewList.get(s.get(i).getPosition() - 1);
            itemView.setitemImage("http://api.shop.example/" + s.get(i).getGoodsPic());
            itemView.setitemInfo(s.get(i).getGoodsName());
          // Formatting %1$s on a double gives its toString text, so a price of 0.0 shows no price
          // and 12.5 shows as ￥12.5.
          if(String.format("%1$s",s.get(i).getDiscountPrice()).equals("0.0")){
            itemView.setItemPrice("");
          }else{
            itemView.setItemPrice("￥"+String.format("%1$s",s.get(i).getDiscountPrice()));
          }
        }
      }
    }
  }

  protected void obtainGoodList(String name) {
    HashMap<String, String> params = new HashMap<>();
    params.put("name", name);
    VolleyUtils.executeStringPost("http://api.shop.example/goods/itemGoods.do", params, new VolleyUtils.stringPostListener() {
      @Override
      public void success(JSONObject s) {
        KLog.json(TAG, s.toString());
        JSONArray result = JSONUtils.getJSONArray(s, "data", null);
        // LoadPage runs only when the response carries a data array.
        if (result != null) {
          ArrayList<GoodEntity> goodEntities = (ArrayList<GoodEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<GoodEntity>>() {
          }.getType());
          LoadPage(goodEntities);
        }
      }

      @Override
      public void failure(JSONObject s) {
        KLog.json(TAG, s.toString());
        ToastUtils.show(getActivity(), JSONUtils.getString(s, "msg",""));

      }

      @Override
      public void error() {

      }
    });
  }

}
