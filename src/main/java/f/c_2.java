package f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** Multi-choice item adapter of AlertParams: rows start checked as {@code f_2.u} says. */
public final class c_2 extends ArrayAdapter<CharSequence> {

    public final f_2 a;
    public final ListView b;

    public c_2(f_2 params, Context context, int layout, CharSequence[] items, ListView listView) {
        super(context, layout, android.R.id.text1, items);
        a = params;
        b = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        boolean[] checked = a.u;
        if (checked != null && checked[position]) {
            b.setItemChecked(position, true);
        }
        return view;
    }
}
