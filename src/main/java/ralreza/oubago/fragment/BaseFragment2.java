/*
 * Simpler fragment base with the same blocking progress dialog as BaseFragment but no fixed setup
 * sequence or abstract hooks. Subclasses set pageName, which obtainGoodList sends as the category
 * name; the success path parses the data array into GoodEntity objects, and the failure path shows
 * the server's msg text.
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

import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ralreza.oubago.R;
import ralreza.oubago.entity.GoodEntity;
import ralreza.oubago.utils.GsonUtil;
import ralreza.oubago.utils.JSONUtils;
import ralreza.oubago.utils.ToastUtils;
import ralreza.oubago.utils.VolleyUtils;

public class BaseFragment2 extends Fragment {
  protected ProgressDialog mProgressDialog;
  protected final String TAG = getClass().getSimpleName();

  /**
   * Category name posted by obtainGoodList; it is read when the request is built, so it must be
   * set before that call.
   */
  protected String pageName;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Defers to Fragment, which creates no view, so a subclass must override this to show
    // anything.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void showProgressDialog(String text) {
    // Closes any earlier dialog first so at most one is tracked in mProgressDialog.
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
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
    // Set after show() so the custom view replaces the layout the dialog builds when first shown.
    mProgressDialog.setContentView(dialogView);
  }

  public void dismissProgressDialog() {
    if (mProgressDialog != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
  }

  protected void obtainGoodList() {
    HashMap<String, String> params = new HashMap<>();
    params.put("name", pageName);
    VolleyUtils.executeStringPost("http://api.shop.example/goods/itemGoods.do", params, new VolleyUtils.stringPostListener() {
      @Override
      public void success(JSONObject s) {
        KLog.json(TAG, s.toString());
        JSONArray result = JSONUtils.getJSONArray(s, "data", null);
        if (result != null) {
          ArrayList<GoodEntity> goodEntities = (ArrayList<GoodEntity>) GsonUtil.jsonToList(result.toString(), new TypeToken<List<GoodEntity>>() {
          }.getType());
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
}
