package i0;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.ViewHolder; {@code a} is the item view. */
public class h0_2 extends RecyclerView.ViewHolder {

    public final View a;

    public h0_2(View itemView) {
        super(itemView);
        a = itemView;
    }
}
