package androidx.lifecycle;

/** ViewModel. */
public abstract class O_2 extends ViewModel {
}
