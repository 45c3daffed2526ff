/*
 * Compound grid cell that inflates item_view into itself. It exposes setters for the network
 * image, the name and the price text, which adapters call once per item.
 */
package ralreza.oubago.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import ralreza.oubago.R;
import ralreza.oubago.utils.VolleyUtils;

/**
 * 商品格子：图片、名称、价格
 */
public class ItemView extends RelativeLayout {
    private NetworkImageView itemImage;
    private TextView itemName;
    private TextView itemPrice;

    public ItemView(Context context) {
        // Delegating to the two-argument constructor keeps inflation in one place for code-created
        // and XML-created cells.
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated children to this layout, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.item_view, this, true);
        itemImage = (NetworkImageView) findViewById(R.id.item_view_image);
        itemName = (TextView) findViewById(R.id.item_view_name);
        itemPrice = (TextView) findViewById(R.id.item_view_price);
    }

    public void setitemImage(String url) {
        VolleyUtils.loadImage(itemImage, url, 0, 0);
    }

    public void setitemInfo(String name) {
        itemName.setText(name);
    }

    public void setItemPrice(String price) {
        itemPrice.setText(price);
    }
}
