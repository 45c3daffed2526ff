/*
 * Hosts three fragments (address, order and help center) in R.id.fragment_layout and switches
 * between them when one of three side entries gains focus. Each entry's focus listener sets index,
 * calls switchContent and highlights its own icon and text; losing focus restores the plain look.
 * getFragmentOfIndex creates each fragment on first use and caches it in an array. A static
 * reference lets other code reach the running activity, for example to call showAddressQrcode, and
 * onDestroy clears the listeners and that reference.
 */
package ralreza.oubago.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ralreza.oubago.R;
import ralreza.oubago.customView.Address_window;
import ralreza.oubago.fragment.Address_fragment;
import ralreza.oubago.fragment.Help_center_fragment;
import ralreza.oubago.fragment.Order_fragment;

public class Personal_informationActivty extends BaseActivity implements View.OnClickListener{
    private final String TAG = MainHomeActivity.class.getSimpleName();

    private LinearLayout my_address;
    private LinearLayout my_order;
    private LinearLayout my_help_center;

    /**
     * The most recently created instance. It is null until the first onCreate, and again once that instance is destroyed.
     */
    private static Personal_informationActivty instanse;
    private Fragment mContent;
    /**
     * Selected tab: 0 is address, 1 is order, 2 is help center. switchContent reads it, so it must
     * be set before that call.
     */
    private int index = 0;
    private ImageView order_image;
    private TextView order_text;
    private ImageView address_image;
    private TextView address_text;
    private ImageView help_image;
    private TextView help_text;

    /**
     * Tracks whether the address popup is showing; showAddressQrcode sets it to true and the
     * dismiss click sets it to false.
     */
    private Boolean isshow = false;

    /**
     * adress二维码弹窗
     */
    private Address_window address_window;
    private View mPopWindow;
    /**
     * One cached fragment per index, filled lazily, so switching back to a tab reuses the same
     * instance.
     */
    private Fragment[] fragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information_activty);
        // Set before initview so the static reference is already available while the fragments and
        // popup are being set up.
        instanse = this;
        initview();
    }

    /**
     * Returns null before the first onCreate and after the latest instance is destroyed, so
     * callers must check for null.
     */
    public static Personal_informationActivty getInstanse(){
        return instanse;
    }
    @Override
    protected void onResume(){
        super.onResume();

    }

    private void initview(){
        my_address = (LinearLayout)findViewById(R.id.my_address);
        // Focus is requested before any focus listener is attached, so it triggers no switch; the
        // first fragment is shown explicitly below.
        my_address.requestFocus();
        my_order = (LinearLayout)findViewById(R.id.my_order);
        my_help_center = (LinearLayout)findViewById(R.id.my_help_center);

        // On first setup no fragment has been shown, so the address fragment (index 0) is loaded
        // directly.
        if (mContent == null) {
            mContent = getFragmentOfIndex(index);
            switchContent();
        }

        order_image = (ImageView)findViewById(R.id.order_image);
        order_text = (TextView)findViewById(R.id.order_text);

        address_image = (ImageView)findViewById(R.id.address_image);
        address_text = (TextView)findViewById(R.id.address_text);

        help_image = (ImageView)findViewById(R.id.help_image);
        help_text = (TextView)findViewById(R.id.help_text);


        // Applies the focused look by hand, because the initial requestFocus ran before the
        // listener that would normally do this.
        address_image.setImageResource(R.drawable.adress_focus);
        address_text.setTextColor(Color.rgb(255, 255, 255));
        mPopWindow=LayoutInflater.from(this).inflate(R.layout.adress_code_window,null);
        // The activity is passed as both the context and the third argument; its onClick below
        // handles the popup's dismiss_btn.
        address_window=new Address_window(this,mPopWindow,this);

        my_address.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // index is set before switchContent because switchContent reads it to pick the
                    // fragment.
                    index = 0;
                    switchContent();
                    address_image.setImageResource(R.drawable.adress_focus);
                    address_text.setTextColor(Color.rgb(255, 255, 255));

                }else{
                    address_image.setImageResource(R.drawable.adress);
                    address_text.setTextColor(Color.rgb(117, 185, 193));
                }
            }
        });
        my_order.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    order_image.setImageResource(R.drawable.order_center_focus);
                    order_text.setTextColor(Color.rgb(255, 255, 255));
                    //订单
                    index = 1;
                    switchContent();
                }
                else{
                    order_image.setImageResource(R.drawable.order_center);
                    order_text.setTextColor(Color.rgb(117, 185, 193));
                }
            }
        });
        my_help_center.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus){
                    index = 2;
                    switchContent();
                    help_image.setImageResource(R.drawable.help_center_foucs);
                    help_text.setTextColor(Color.rgb(255, 255, 255));
                }else{
                    help_image.setImageResource(R.drawable.help_center);
                    help_text.setTextColor(Color.rgb(117, 185, 193));
                }
            }
        });
    }

    /**
     * 切换fragment
     */
    public Fragment switchContent() {
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, but then the change can be lost if that state is restored.
        mContent = getFragmentOfIndex(index);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, mContent).commitAllowingStateLoss();
        return mContent;
    }

    /**
     * 根据下标获取fragment单例对象
     */
    public Fragment getFragmentOfIndex(int position) {
        // Any position outside 0 to 2 throws ArrayIndexOutOfBoundsException at the array access.
        if (fragments[position] == null) {
            switch (position) {
                case 0:
                    fragments[position] = new Address_fragment();
                    break;
                case 1:
                    fragments[position] = new Order_fragment();
                    break;
                case 2:
                    fragments[position] = new Help_center_fragment();
                    break;
            }
        }
        return fragments[position];
    }

    @Override
    protected void onDestroy(){
        // Detaches the three focus listeners before the activity is torn down.
        removeAllListener();
        // The static reference is cleared only if it still points at this instance, so a newer
        // instance created meanwhile keeps its reference.
        if (instanse == this) instanse = null;
            super.onDestroy();
    }
    /**
     * 卸载所有监听器
     */
    private void removeAllListener(){
        my_order.setOnFocusChangeListener(null);
        my_address.setOnFocusChangeListener(null);
        my_help_center.setOnFocusChangeListener(null);
    }

    /**
     * 显示address_window
     */

    public void showAddressQrcode(){
        // The popup is shown anchored to the popLayout view.
        address_window.showSelector(findViewById(R.id.popLayout));
        isshow = true;
    }


    @Override
    public void onClick(View v){
        // Only the popup's dismiss button is handled; clicks from any other view are ignored.
        switch(v.getId()){
            case R.id.dismiss_btn:
                address_window.dismissSelector();
                isshow = false;
                break;
        }
    }
}
