/*
 * Plain screen that only inflates R.layout.activity on top of BaseActivity's title-less window.
 */
package ralreza.oubago.activity;

import android.os.Bundle;

import ralreza.oubago.R;

public class Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity);
    }
}
