package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** RecyclerView.ViewHolder. */
public class ViewHolderRef extends RecyclerView.ViewHolder {

    public ViewHolderRef(View itemView) {
        super(itemView);
    }
}
