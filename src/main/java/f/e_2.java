package f;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** Item click of a multi-choice list: keeps {@code f_2.u} in step and reports the change. */
public final class e_2 implements AdapterView.OnItemClickListener {

    public final f_2 a;
    public final ListView b;
    public final i_2 c;

    public e_2(f_2 params, ListView listView, i_2 alert) {
        a = params;
        b = listView;
        c = alert;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean[] checked = a.u;
        if (checked != null) {
            checked[position] = b.isItemChecked(position);
        }
        a.y.onClick(c.b, position, b.isItemChecked(position));
    }
}
