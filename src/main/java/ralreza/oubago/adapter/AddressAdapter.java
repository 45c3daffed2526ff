/*
 * Fills a ListView with addresses through the convertView and ViewHolder pattern, one adress_item
 * row per AddressEntity. Each row's button shows whether its entry is the default, and a click
 * toggles that entry's isDefault flag and updates the button's background and label to match. A
 * toggle touches only the clicked entry, so several entries can be marked default at once, and no
 * change is reported outside the adapter. setData keeps the caller's list as given.
 */
package ralreza.oubago.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import ralreza.oubago.R;
import ralreza.oubago.entity.AddressEntity;

public class AddressAdapter extends BaseAdapter {
    private final String TAG = AddressAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<AddressEntity> addressEntities;

    public AddressAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<AddressEntity> addEntities) {
        addressEntities = addEntities;
    }

    @Override
    public int getCount() {
        return addressEntities == null || addressEntities.size() == 0 ? 0 : addressEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // Called only for positions below getCount, which stays 0 until setData supplies a list.
        return addressEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the id, so an id names a position, not a particular address.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder ;
        final AddressEntity addressEntity = addressEntities.get(position);

        // A new row is inflated without a parent and gets a fresh holder stored as its tag. A
        // recycled row takes back the holder from its tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adress_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up again on every call. The holder mainly gives the click listener
        // a final place to reach the button.
        holder.address_btn = (Button) convertView.findViewById(R.id.adress_btn);
        // Background and label are set in both branches because a recycled row may still show
        // another entry's state.
        if (addressEntity.getIsDefault() == 1){
            holder.address_btn.setBackgroundResource(R.drawable.moren_btn);
            holder.address_btn.setText("默认地址");
        }  else {
            holder.address_btn.setBackgroundResource(R.drawable.setting_btn);
            holder.address_btn.setText("设为默认");
        }
        final ViewHolder holders = holder;
        // A new listener replaces the old one on each call, tying the button to the entity now
        // displayed.
        holder.address_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The entry becomes default only when both the label and the flag say it is
                    // not. Any other mix resets it to non-default. For example, label 设为默认 with
                    // flag 0 gives 1, and label 默认地址 with flag 1 gives 0.
                    if (holders.address_btn.getText().equals("设为默认") && addressEntity.getIsDefault() == 0){
                        addressEntity.setIsDefault(1);
                        holders.address_btn.setBackgroundResource(R.drawable.moren_btn);
                        holders.address_btn.setText("默认地址");
                    } else {
                        addressEntity.setIsDefault(0);
                        holders.address_btn.setBackgroundResource(R.drawable.setting_btn);
                        holders.address_btn.setText("设为默认");
                    }
            }
        });

        holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
        holder.telephone_text = (TextView) convertView.findViewById(R.id.telephone_text);
        holder.address_text = (TextView) convertView.findViewById(R.id.adress_text);
        holder.name_text.setText(addressEntity.getReceiveName());
        holder.telephone_text.setText(addressEntity.getReceiveMobile());
        holder.address_text.setText(addressEntity.getAddress());
        return convertView;
    }

    class ViewHolder {
        Button address_btn;
        TextView name_text;
        TextView telephone_text;
        TextView address_text;

    }


}
