package f;

import android.view.View;
import android.widget.AdapterView;

/** Item click of a plain or single-choice list: reports the row, closes unless single-choice. */
public final class d_2 implements AdapterView.OnItemClickListener {

    public final f_2 a;
    public final i_2 b;

    public d_2(f_2 params, i_2 alert) {
        a = params;
        b = alert;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        a.s.onClick(b.b, position);
        if (!a.w) {
            b.b.dismiss();
        }
    }
}
