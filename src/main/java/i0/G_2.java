package i0;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.Adapter: a() is getItemCount, d() onBindViewHolder, e() onCreateViewHolder. */
public abstract class G_2 extends RecyclerView.Adapter<h0_2> {

    public abstract int a();

    public abstract void d(h0_2 holder, int position);

    public abstract h0_2 e(ViewGroup parent);

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final void onBindViewHolder(h0_2 holder, int position) {
        d(holder, position);
    }

    @Override
    public final h0_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return e(parent);
    }
}
