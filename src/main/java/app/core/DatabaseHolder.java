package app.core;

/** Told when an animation starts, ends or is cancelled. */
public interface DatabaseHolder {
    void onAnimationStart();

    void onAnimationEnd();

    void onAnimationCancel();
}
