/*
 * A ListView adapter that shows orders with the same order_item layout as DealAdapter, but fills
 * in fewer fields: order code, creation time and goods name. Every row gets its picture from one
 * fixed address, whatever the entity holds. It uses the convertView and ViewHolder pattern, shows
 * whatever list setData last stored, and sets no status, price or click handling.
 */
package ralreza.oubago.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import ralreza.oubago.R;
import ralreza.oubago.entity.DealSimpleEntity;
import ralreza.oubago.utils.TimeUtils;
import ralreza.oubago.utils.VolleyUtils;

public class DealSimpleAdapter extends BaseAdapter {
    private final String TAG = DealSimpleAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<DealSimpleEntity> dealSimpleEntities;
    public DealSimpleAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }


    public void setData(ArrayList<DealSimpleEntity> dealsEntities) {
        dealSimpleEntities = dealsEntities;
    }

    @Override
    public int getCount() {
        // Returns 0 while no list is set, so getView is never asked for a row.
        return dealSimpleEntities == null || dealSimpleEntities.size() == 0 ? 0 : dealSimpleEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return dealSimpleEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder ;
        final DealSimpleEntity dealSimpleEntity = dealSimpleEntities.get(position);

        // A new row is inflated without a parent and tagged with a fresh holder. A recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.order_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up again on every call, even for recycled rows.
        holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.tx1 = (TextView) convertView.findViewById(R.id.tx1);
        holder.item_image = (NetworkImageView) convertView.findViewById(R.id.item_image);
        // Formatting with %1$s gives the code's string form, so a null code prints as null instead
        // of throwing.
        holder.order_number.setText(String.format("%1$s", dealSimpleEntity.getDealCode()));
        holder.time.setText(TimeUtils.getTime(dealSimpleEntity.getCreateTime()));
        holder.tx1.setText(dealSimpleEntity.getGoodName());
        // Every row loads the same fixed image, not one derived from the entity.
        VolleyUtils.loadImage(holder.item_image, "http://pic20.nipic.com/20120409/9188247_091601398179_2.jpg",
                0, 0);

        return convertView;
    }

    class ViewHolder {
        Button address_btn;
        TextView order_number;
        TextView time;
        TextView tx1;
        NetworkImageView item_image;

    }

}
