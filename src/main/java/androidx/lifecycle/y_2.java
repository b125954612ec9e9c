package androidx.lifecycle;

/** MutableLiveData. */
public class y_2<T> extends MutableLiveData<T> {
}
