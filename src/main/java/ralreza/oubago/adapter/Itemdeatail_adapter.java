/*
 * A ListView adapter that shows one line of text per GoodStandsList entry, taken from getDes, in a
 * d_item row. It reuses rows through the convertView and ViewHolder pattern and displays whatever
 * list setData last stored.
 */
package ralreza.oubago.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ralreza.oubago.R;
import ralreza.oubago.entity.GoodStandsList;

public class Itemdeatail_adapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ArrayList<GoodStandsList> goodStandsLists;

    public Itemdeatail_adapter(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<GoodStandsList> standsLists) {
        goodStandsLists = standsLists;
    }

    @Override
    public int getCount() {
        // Returns 0 while no list is set, so getView and getItem are never called on a null list.
        return goodStandsLists == null || goodStandsLists.size() == 0 ? 0 : goodStandsLists.size();
    }

    @Override
    public Object getItem(int position) {
        return goodStandsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        final GoodStandsList goodStandsList = goodStandsLists.get(position);

        // A new row is inflated without a parent and tagged with a fresh holder. A recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.d_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The text view is looked up again on every call, and its text is always replaced, so a
        // recycled row shows only the current entry.
        holder.d_text = (TextView) convertView.findViewById(R.id.d_text);
        holder.d_text.setText(goodStandsList.getDes());

        return convertView;
    }

    class ViewHolder {
        TextView d_text;
    }
}
