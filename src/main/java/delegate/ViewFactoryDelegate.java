package delegate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

/** The AppCompatDelegate's view factory: makes the AppCompat form of a framework widget. */
public final class ViewFactoryDelegate {

    public final AppCompatDelegate delegate;

    public ViewFactoryDelegate(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    public View createView(String name, Context context, AttributeSet attrs) {
        return delegate.createView(null, name, context, attrs);
    }
}
