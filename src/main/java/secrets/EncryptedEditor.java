package secrets;

import android.content.SharedPreferences;

import java.util.Set;

/** Editor of {@link EncryptedPrefs}: every value is encrypted before it reaches the delegate. */
public final class EncryptedEditor implements SharedPreferences.Editor {
    public final EncryptedPrefs prefs;
    public final SharedPreferences.Editor delegate;

    public EncryptedEditor(EncryptedPrefs prefs, SharedPreferences.Editor delegate) {
        this.prefs = prefs;
        this.delegate = delegate;
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        if (value == null) delegate.remove(key);
        else delegate.putString(key, prefs.encrypt('s', value));
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        if (values == null) delegate.remove(key);
        else delegate.putString(key, prefs.encrypt('S', String.join("\u0000", values)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        delegate.putString(key, prefs.encrypt('i', Integer.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        delegate.putString(key, prefs.encrypt('l', Long.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        delegate.putString(key, prefs.encrypt('f', Float.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        delegate.putString(key, prefs.encrypt('b', Boolean.toString(value)));
        return this;
    }

    @Override
    public SharedPreferences.Editor remove(String key) {
        delegate.remove(key);
        return this;
    }

    @Override
    public SharedPreferences.Editor clear() {
        delegate.clear();
        return this;
    }

    @Override
    public boolean commit() {
        return delegate.commit();
    }

    @Override
    public void apply() {
        delegate.apply();
    }
}
