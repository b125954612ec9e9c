package viewcompat;

import androidx.core.view.DifferentialMotionFlingTarget;

/** DifferentialMotionFlingTarget. */
public interface FlingTarget extends DifferentialMotionFlingTarget {
    boolean startFling(float velocity);

    void stopFling();

    float getScrollFactor();

    @Override
    default boolean startDifferentialMotionFling(float velocity) {
        return startFling(velocity);
    }

    @Override
    default void stopDifferentialMotionFling() {
        stopFling();
    }

    @Override
    default float getScaledScrollFactor() {
        return getScrollFactor();
    }
}
