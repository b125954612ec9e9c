package z3;

import androidx.viewpager2.widget.ViewPager2;

/** ViewPager2's accessibility provider: g is its pager. */
public class o_2 {
    public final ViewPager2 g;

    public o_2(ViewPager2 pager) {
        g = pager;
    }
}
