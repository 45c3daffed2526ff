/*
 * Lists orders in a RecyclerView, one order_item row per DealSimpleEntity, showing creation time,
 * order code, goods name, picture, status label and price. A shipping fee is worked out from the
 * goods price and shown in the row. Tapping a row opens Myordder_informationActivity with the
 * order's dealId as a long extra. The status label is taken from dealStatusString, so
 * getDealStatusId must be between 1 and 4.
 */
package ralreza.oubago.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import ralreza.oubago.R;
import ralreza.oubago.activity.Myordder_informationActivity;
import ralreza.oubago.entity.DealSimpleEntity;
import ralreza.oubago.utils.TimeUtils;
import ralreza.oubago.utils.VolleyUtils;

public class DealAdapter extends RecyclerView.Adapter {
    private final String TAG = DealAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<DealSimpleEntity> dealSimpleEntities;
    /**
     * Indexed by getDealStatusId() - 1: 1 ordered, 2 paid, 3 shipped, 4 signed for, as the order
     * details show them.
     */
    private String dealStatusString[] = { "待付款", "已付款", "已发货", "已签收"};
    /**
     * yun_price and total_price are overwritten on every bind, so they hold the values of the row
     * bound last, not of any particular visible row.
     */
    private double yun_price;
    private double total_price;


    public DealAdapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<DealSimpleEntity> dealsEntities) {
        dealSimpleEntities = dealsEntities;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.order_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;
        final DealSimpleEntity dealSimpleEntity = dealSimpleEntities.get(position);
        // A null creation time shows an empty string. Setting it explicitly also clears text left
        // over from a recycled row.
        if (dealSimpleEntity.getCreateTime() != null){
            viewHolder.time.setText(TimeUtils.getTime(dealSimpleEntity.getCreateTime()));
        } else {
            viewHolder.time.setText("");
        }
        viewHolder.order_number.setText(dealSimpleEntity.getDealCode());
        viewHolder.tx1.setText(dealSimpleEntity.getGoodName());
        VolleyUtils.loadImage(viewHolder.item_image, "http://images.shop.example/"+dealSimpleEntity.getGoodsPic(), 0, 0);
        // Status id 1 maps to index 0. An id of 0 or above 4 falls outside the array and throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.paystatus.setText(dealStatusString[dealSimpleEntity.getDealStatusId()-1]);
        // The price is shown as returned, with a yen sign in front.
        viewHolder.price.setText(String.format("￥ %1$s", dealSimpleEntity.getGoodprice()));

        // orders below 88 pay a flat shipping fee of 8
        if (Double.valueOf(dealSimpleEntity.getGoodprice()) < 88){
            yun_price = 8.00;
        } else {
            yun_price = 0.00;
        }
        // For example, a price of 50 gives a fee of 8.0 and a total of 58.0, while 100 gives 0.0
        // and 100.0. Only the fee is displayed.
        total_price = Double.valueOf(dealSimpleEntity.getGoodprice()) + yun_price;
        // String.valueOf on a double prints 8.0 or 0.0, with one decimal place.
        viewHolder.transfee.setText("含运费：￥" + String.valueOf(yun_price));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Myordder_informationActivity.class);
                // The id is converted with Long.valueOf so the extra is stored as a long under
                // dealId, and the receiving side must read it as a long.
                intent.putExtra("dealId", Long.valueOf(dealSimpleEntity.getDealId()));
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set, so the RecyclerView binds nothing.
        return dealSimpleEntities == null || dealSimpleEntities.size() == 0 ? 0 : dealSimpleEntities.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView paystatus;
        TextView transfee;
        TextView price;
        TextView order_number;
        TextView time;
        TextView tx1;
        NetworkImageView  item_image;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            paystatus = (TextView)itemView.findViewById(R.id.paystatus);
            transfee = (TextView)itemView.findViewById(R.id.transfee);
            price = (TextView)itemView.findViewById(R.id.price);
            order_number = (TextView)itemView.findViewById(R.id.order_number);
            time = (TextView)itemView.findViewById(R.id.time);
            tx1 = (TextView)itemView.findViewById(R.id.tx1);
            item_image = (NetworkImageView)itemView.findViewById(R.id.item_image);

        }
    }
}
