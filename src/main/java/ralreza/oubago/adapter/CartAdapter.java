/*
 * Shows cart lines in a RecyclerView and lets a remote D-pad edit them. Left and right change the
 * quantity, centre toggles selection or deletes, and menu switches the row between select mode and
 * delete mode. Each change is written to the CartEntity and reported through refreshGoodsData: the
 * whole list for edits, or the adapter position for a delete. A row's mode is kept only in which
 * of its check box and delete icon is visible, not in the entity. One shared currentTime lets
 * through at most one handled press every 300 ms across all rows and keys.
 */
package ralreza.oubago.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import ralreza.oubago.R;
import ralreza.oubago.entity.CartEntity;
import ralreza.oubago.utils.VolleyUtils;

public class CartAdapter extends RecyclerView.Adapter {
    private final String TAG = CartAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<CartEntity> cartEntities;
    private long  currentTime;
    refreshGoodsData listener;
    // minimum interval between handled key presses, in ms
    private final long IgnoreTime = 300;
    public static int position = -1;

    public static Boolean isdelete = false;

    public CartAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        // Starting the gate at construction time means presses in the first 300 ms after the
        // adapter is built are ignored.
        currentTime = System.currentTimeMillis();

    }

    public void setData(ArrayList<CartEntity> cEntities) {
        cartEntities = cEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.cart_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        final CartEntity cartEntity = cartEntities.get(position);
        // The check state and count are read from the entity on every bind, so a recycled row
        // shows its new item's values.
        viewHolder.selected.setChecked(cartEntity.getSelected());
        viewHolder.itemnum.setText(String.valueOf(cartEntity.getGoodsCount()));
        // The first row takes focus whenever it is bound, so D-pad input starts at the top of the
        // cart.
        if(position==0){
            viewHolder.itemView.requestFocus();
        }
        viewHolder.itemView.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The four handled keys return true, which consumes them even when the row's mode
                // blocks the action. Key-ups, presses rejected by the 300 ms gate, and all other
                // keys return false and get default handling.
                boolean fromOperation = false;
                // Key-up events leave here with false, so each press acts once, on its down event.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return fromOperation;
                }
                // Left works only in select mode, when the check box is visible. The count is read
                // from the displayed text and never goes below 0: a shown 1 becomes 0, and a shown
                // 0 stays 0.
                if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode &&  System.currentTimeMillis() - currentTime > IgnoreTime) {
                    if (viewHolder.selected.getVisibility() == View.VISIBLE) {
                        currentTime = System.currentTimeMillis();
                        if(Integer.valueOf(viewHolder.itemnum.getText().toString())-1<0){
                            viewHolder.itemnum.setText(String.valueOf(0));
                        }else {
                            viewHolder.itemnum.setText(String.valueOf(Integer.valueOf(viewHolder.itemnum.getText()
                                    .toString()) - 1));
                        }
                        // The entity takes the value just displayed, so the text and the model
                        // stay equal.
                        cartEntity.setGoodsCount(Integer.valueOf(viewHolder.itemnum.getText().toString()));
                        listener.refresh(cartEntities);
                    }
                    fromOperation = true;
                } else if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && System.currentTimeMillis() - currentTime > IgnoreTime){
                    if (viewHolder.selected.getVisibility() == View.VISIBLE) {
                        currentTime = System.currentTimeMillis();
                        viewHolder.itemnum.setText(String.valueOf(Integer.valueOf(viewHolder.itemnum.getText()
                                .toString()) + 1));
                        cartEntity.setGoodsCount(Integer.valueOf(viewHolder.itemnum.getText().toString()));
                        listener.refresh(cartEntities);
                    }
                    fromOperation = true;
                } else if(KeyEvent.KEYCODE_DPAD_CENTER == keyCode  && System.currentTimeMillis() - currentTime > IgnoreTime) {
                    // In select mode the check is inverted and copied to the entity. In delete
                    // mode the bound position goes to delete, and the adapter removes nothing
                    // itself. If neither visibility pattern matches, the press is still consumed
                    // and the timer is not reset.
                    if(viewHolder.selected.getVisibility() == View.VISIBLE && viewHolder.deleteButton.getVisibility() == View.INVISIBLE) {
                        currentTime = System.currentTimeMillis();
                        viewHolder.selected.setChecked(viewHolder.selected.isChecked()?false:true);
                        cartEntity.setSelected(viewHolder.selected.isChecked());
                        listener.refresh(cartEntities);
                    }else if(viewHolder.selected.getVisibility() == View.INVISIBLE && viewHolder.deleteButton.getVisibility() == View.VISIBLE){
                        currentTime = System.currentTimeMillis();
                        listener.delete(position);
                    }
                    fromOperation = true;
                } else if(KeyEvent.KEYCODE_MENU == keyCode  && System.currentTimeMillis() - currentTime > IgnoreTime){
                    currentTime = System.currentTimeMillis();
                    viewHolder.selected.setChecked(false);
                    if(viewHolder.selected.getVisibility() == View.VISIBLE){
                        viewHolder.selected.setVisibility(View.INVISIBLE);
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                    }else if(viewHolder.selected.getVisibility() == View.INVISIBLE){
                        viewHolder.selected.setVisibility(View.VISIBLE);
                        viewHolder.deleteButton.setVisibility(View.INVISIBLE);
                    }
                    fromOperation = true;
                }
                return fromOperation;
            }
        });
        // The picture address is the entity's goodsPic appended to a fixed base.
        VolleyUtils.loadImage(viewHolder.goodimage, "http://images.shop.example/"+cartEntity.getGoodsPic(), 0, 0);
        viewHolder.goodname.setText(cartEntity.getGoodsName());
        viewHolder.discountprice.setText(String.format("%1$s", cartEntity.getDiscountPrice()));
        viewHolder.price.setText(String.format("%1$s", cartEntity.getPrice()));
        // The list price is drawn struck through next to the discount price. setFlags replaces all
        // paint flags with these two, which is why anti-aliasing is included.
        viewHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public int getItemCount() {
         // Returns 0 while no list is set, so nothing is bound.
         return cartEntities == null || cartEntities.size() == 0 ? 0 : cartEntities.size();
    }

    public void setListener(refreshGoodsData listener){
        this.listener = listener;
    }

    /**
     * refresh receives the full list after a count or selection change. delete receives the
     * adapter position of a row in delete mode.
     */
    public interface refreshGoodsData{
        void refresh(ArrayList<CartEntity> cartEntities);
        void delete(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        CheckBox selected;
        NetworkImageView goodimage;
        TextView goodname;
        TextView itemnum;
        TextView discountprice;
        TextView price;
        ImageView deleteButton;
        TextView add;
        TextView less;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            selected = (CheckBox)itemView.findViewById(R.id.selected);
            goodimage = (NetworkImageView)itemView.findViewById(R.id.goodimage);
            goodname = (TextView)itemView.findViewById(R.id.shopping_name);
            itemnum = (TextView)itemView.findViewById(R.id.itemnum);
            discountprice = (TextView)itemView.findViewById(R.id.discountprice);
            price = (TextView)itemView.findViewById(R.id.price);
            deleteButton=(ImageView)itemView.findViewById(R.id.delete_btn);
        }
    }

}
