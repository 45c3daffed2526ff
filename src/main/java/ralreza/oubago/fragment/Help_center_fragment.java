/*
 * Static help page; onCreateView only inflates the help_center_fragment layout.
 */
package ralreza.oubago.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ralreza.oubago.R;

/**
 * 帮助中心，显示 help_text
 */
public class Help_center_fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view
        // itself.
        return inflater.inflate(R.layout.help_center_fragment, container, false);
    }
}
