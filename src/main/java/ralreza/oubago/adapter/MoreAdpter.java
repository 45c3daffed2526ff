/*
 * Grid adapter that turns each GoodEntity into an ItemView showing picture, name and price. The
 * list is held by reference, so changes to it appear after notifyDataSetChanged, and a null list
 * simply gives zero cells. Item ids are the positions.
 */
package ralreza.oubago.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import ralreza.oubago.customView.ItemView;
import ralreza.oubago.entity.GoodEntity;

/**
 * “更多”页面的商品格子适配器，每格一个 ItemView
 */
public class MoreAdpter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GoodEntity> goodEntities;

    public MoreAdpter(Context context, ArrayList<GoodEntity> goodEntities) {
        mContext = context;
        this.goodEntities = goodEntities;
    }

    @Override
    public int getCount() {
        return goodEntities == null ? 0 : goodEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return goodEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already an ItemView; otherwise a fresh cell is
        // inflated.
        ItemView itemView = convertView instanceof ItemView ? (ItemView) convertView : new ItemView(mContext);
        GoodEntity goodEntity = goodEntities.get(position);
        itemView.setitemImage("http://api.shop.example/" + goodEntity.getGoodsPic());
        itemView.setitemInfo(goodEntity.getGoodsName());
        // When the discount price prints as "0.0" the price text is blanked. Otherwise it is shown
        // with a yuan sign, e.g. 52.5 becomes "￥52.5".
        if (String.format("%1$s", goodEntity.getDiscountPrice()).equals("0.0")) {
            itemView.setItemPrice("");
        } else {
            itemView.setItemPrice("￥" + String.format("%1$s", goodEntity.getDiscountPrice()));
        }
        return itemView;
    }
}
