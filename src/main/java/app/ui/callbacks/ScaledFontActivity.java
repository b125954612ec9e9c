package app.ui.callbacks;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.i18n.model.TranslatingLayoutInflaterFactory;
import app.util2.AppUtils;
import delegate.ViewFactoryDelegate;

/**
 * Base of the app's screens: applies the font size chosen in the settings on top of the
 * system font scale and names the AppCompat calls the screens use.
 */
public class ScaledFontActivity extends f.m_2 {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.fontScale = config.fontScale * AppUtils.fontScale;
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    /** The screen's layouts take the loaded translations of their string resources. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = getLayoutInflater();
        if (inflater.getFactory2() == null) {
            inflater.setFactory2(new TranslatingLayoutInflaterFactory(new ViewFactoryDelegate(getDelegate()), inflater));
        }
        super.onCreate(savedInstanceState);
    }

    /** Toolbar as action bar. */
    public final void A(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** Back-press dispatcher. */
    public final BackDispatcher n() {
        return new BackDispatcher(getOnBackPressedDispatcher());
    }

    /** Action bar, or null without one. */
    public final SupportBar t() {
        ActionBar bar = getSupportActionBar();
        return bar == null ? null : new SupportBar(bar);
    }

    /** The action bar calls the screens make. */
    public static final class SupportBar {
        public final ActionBar bar;

        public SupportBar(ActionBar bar) {
            this.bar = bar;
        }

        /** Hides the title (the screen shows its own header). */
        public final void D() {
            bar.setDisplayShowTitleEnabled(false);
        }

        public final void I(CharSequence title) {
            bar.setTitle(title);
        }
    }

    /** OnBackPressedDispatcher; a() adds a callback bound to the owner's lifecycle. */
    public static final class BackDispatcher {
        public final OnBackPressedDispatcher dispatcher;

        public BackDispatcher(OnBackPressedDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public final void a(androidx.lifecycle.LifecycleOwner owner,
                            androidx.activity.OnBackPressedCallback callback) {
            dispatcher.addCallback(owner, callback);
        }
    }
}
