/*
 * Shows delivery addresses in a RecyclerView, one adress_item row per AddressEntity, with the
 * check box ticked when the entry's isDefault is 1. A D-pad centre press on a row makes that entry
 * the only default in the list and passes it to the refreshGoodsData callback. The adapter never
 * calls a notify method itself, so the caller has to redraw the check boxes. The list from setData
 * is held by reference and edited in place, and setListener must be called before any centre press
 * reaches a row.
 */
package ralreza.oubago.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

import ralreza.oubago.R;
import ralreza.oubago.entity.AddressEntity;

public class AddresAdapter extends RecyclerView.Adapter {
    private final String TAG = AddresAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<AddressEntity> addressEntities;
    refreshGoodsData listener;
    /**
     * Time of the last handled centre press. One value serves every row, so the 300 ms gate covers
     * the whole list rather than each row on its own.
     */
    private long currentTime;
    // minimum interval between handled key presses, in ms
    private final long IgnoreTime = 300;


    public AddresAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself, so modifyCustomAddress later changes these same objects.
     * Nothing is redrawn here, so the caller must refresh the view after new data is set.
     */
    public void setData(ArrayList<AddressEntity> addEntities) {
        addressEntities = addEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adress_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        final AddressEntity addressEntity = addressEntities.get(position);
        // The key listener is replaced on each bind, so a recycled view acts on the position and
        // entity it currently shows.
        viewHolder.itemView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-downs count, and centre presses within 300 ms of the last handled one
                // are dropped. currentTime starts at 0, so the first press always passes. The
                // listener must be set before this point.
                if(KeyEvent.KEYCODE_DPAD_CENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN && System.currentTimeMillis() - currentTime > IgnoreTime) {
                    currentTime = System.currentTimeMillis();
                    modifyCustomAddress(position);
                    listener.refresh(addressEntity);
                }
                // Returning false leaves the key unconsumed, so the view's default centre-key
                // handling still runs after the callback.
                return false;
            }
        });
        // Both branches set the box because row views are recycled. Without the else branch, a
        // reused row could keep the tick of an earlier default.
        if (addressEntity.getIsDefault() == 1){
            viewHolder.address_btn.setChecked(true);
        }  else {
            viewHolder.address_btn.setChecked(false);
        }
        viewHolder.name_text.setText(addressEntity.getReceiveName());
        viewHolder.telephone_text.setText(addressEntity.getReceiveMobile());
        viewHolder.address_text.setText(addressEntity.getAddress());
        // Only the last position sends downward focus out of the list. Other rows keep the default
        // focus search.
        if(position==addressEntities.size()-1){
            viewHolder.itemView.setNextFocusDownId(R.id.obtain_address);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list has been set, so the RecyclerView binds no rows and never calls
        // get on a null list.
        return addressEntities == null || addressEntities.size() == 0 ? 0 : addressEntities.size();
    }

    /**
     * Sets isDefault to 1 at position and 0 on every other entry, so at most one default remains.
     * For example, with three entries and position 1 the flags end as 0, 1, 0.
     */
    private void modifyCustomAddress(int position){
        for (int i=0;i<addressEntities.size();i++){
            if (position == i && addressEntities.get(i)!=null){
                addressEntities.get(i).setIsDefault(1);
            } else {
                addressEntities.get(i).setIsDefault(0);
            }
        }
    }
    public void setListener(refreshGoodsData listener){
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        CheckBox address_btn;
        TextView name_text;
        TextView telephone_text;
        TextView address_text;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            address_btn = (CheckBox)itemView.findViewById(R.id.adress_btn);
            name_text = (TextView)itemView.findViewById(R.id.name_text);
            telephone_text = (TextView)itemView.findViewById(R.id.telephone_text);
            address_text = (TextView)itemView.findViewById(R.id.adress_text);
        }
    }

    /**
     * Called after a centre press, with the flags already updated; it receives the entity that was
     * just made default.
     */
    public interface refreshGoodsData{
        void refresh(AddressEntity addressEntity);
    }
}
