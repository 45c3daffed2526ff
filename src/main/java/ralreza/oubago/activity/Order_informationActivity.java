/*
 * Shows the order-information layout without a title bar; requestWindowFeature is called before
 * setContentView, as Android requires.
 */
package ralreza.oubago.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import ralreza.oubago.R;

public class Order_informationActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_information);

    }

}
