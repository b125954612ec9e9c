package model;

import androidx.core.view.WindowInsetsAnimationCompat;

/** WindowInsetsAnimationCompat. */
public final class CategoryTotal2 {
    public final WindowInsetsAnimationCompat animation;

    public CategoryTotal2(WindowInsetsAnimationCompat animation) {
        this.animation = animation;
    }
}
