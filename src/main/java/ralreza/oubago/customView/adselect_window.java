/*
 * Full-screen popup listing the user's delivery addresses in a vertical RecyclerView. The
 * constructor builds a single AddresAdapter and passes it the caller's refreshGoodsData listener.
 * showSelector swaps in a fresh list on each call before showing the popup.
 */
package ralreza.oubago.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

import ralreza.oubago.R;
import ralreza.oubago.adapter.AddresAdapter;
import ralreza.oubago.entity.AddressEntity;

/**
 * 选择收货地址弹窗
 */
public class adselect_window {
    private PopupWindow popupWindow;
    private AddresAdapter addresAdapter;

    public adselect_window(Context context, View contentView, AddresAdapter.refreshGoodsData listener) {
        RecyclerView adselectList = (RecyclerView) contentView.findViewById(R.id.adselect_list);
        adselectList.setLayoutManager(new LinearLayoutManager(context));
        addresAdapter = new AddresAdapter(context);
        addresAdapter.setListener(listener);
        adselectList.setAdapter(addresAdapter);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showSelector(View anchor, ArrayList<AddressEntity> list) {
        addresAdapter.setData(list);
        // The notification is sent before showing, so the rows already match the new list when the
        // popup appears.
        addresAdapter.notifyDataSetChanged();
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * The popup does not close itself on selection, so the caller calls this once a choice has
     * been handled.
     */
    public void dismissSelector() {
        popupWindow.dismiss();
    }
}
