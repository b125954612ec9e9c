package anim;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/** DrawerLayout.DrawerListener: onStart when the drawer opened, onProgress as it slides, onEnd when it closed. */
public interface AnimationCallback extends DrawerLayout.DrawerListener {
    void onStart();

    void onProgress(float fraction);

    void onEnd();

    @Override
    default void onDrawerSlide(View drawerView, float slideOffset) {
        onProgress(slideOffset);
    }

    @Override
    default void onDrawerOpened(View drawerView) {
        onStart();
    }

    @Override
    default void onDrawerClosed(View drawerView) {
        onEnd();
    }

    @Override
    default void onDrawerStateChanged(int newState) {
    }
}
