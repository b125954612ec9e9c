package f;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/** ActionBarDrawerToggle; {@code c} is its arrow drawable, {@code e()} syncState. */
public class b_2 extends ActionBarDrawerToggle {

    public final h.a_2 c;

    public b_2(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openRes, int closeRes) {
        super(activity, drawer, toolbar, openRes, closeRes);
        c = new h.a_2(toolbar.getContext());
        setDrawerArrowDrawable(c);
    }

    public final void e() {
        syncState();
    }
}
