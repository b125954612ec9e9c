/*
 * Creates views during layout inflation, then replaces their resource-referenced texts with
 * entries from Translations.strings. Creation goes first to the delegate. A fully qualified class
 * name that the delegate returns null for is created here, through LayoutInflaterHelper from
 * Android 10 (API 29) onward and through inflater.createView before that. Once a view exists, each
 * text-like attribute that points at a resource is looked up by its entry name and, if the map has
 * it, written over the value the view's constructor set. Returning null lets LayoutInflater fall
 * back to its own creation, and views made that way get no translation here.
 */
package app.i18n.model;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import delegate.ViewFactoryDelegate;

import inflate.LayoutInflaterHelper;

public final class TranslatingLayoutInflaterFactory implements LayoutInflater.Factory2 {

    public final ViewFactoryDelegate delegateFactory;
    public final LayoutInflater inflater;

    public TranslatingLayoutInflaterFactory(final ViewFactoryDelegate delegateFactory, final LayoutInflater inflater) {
        this.delegateFactory = delegateFactory;
        this.inflater = inflater;
    }

    @Override
    public final View onCreateView(final String name, final Context context, final AttributeSet attrs) {
        // The one-argument form has no parent view, so it forwards null.
        return onCreateView(null, name, context, attrs);
    }

    @Override
    public final View onCreateView(final View parent, final String name, final Context context, final AttributeSet attrs) {
        View view = delegateFactory.createView(name, context, attrs);
        // A dot marks a fully qualified class name; any Throwable while creating it is swallowed
        // and leaves view null.
        if (view == null && name.indexOf('.') > -1) {
            try {
                int sdk = Build.VERSION.SDK_INT;
                if (sdk >= android.os.Build.VERSION_CODES.Q)
                    view = LayoutInflaterHelper.createView(inflater, context, name, attrs);
                else
                    view = inflater.createView(name, null, attrs);
            } catch (Throwable ignored) {
            }
        }
        if (view != null) {
            // Only attributes with these six names count, and only when their value is a resource
            // reference; a literal string gives resId 0 and is left alone. For example,
            // android:hint="@string/amount" resolves to entry name "amount", which is then looked
            // up in Translations.strings.
            final int count = attrs.getAttributeCount();
            for (int i = 0; i < count; i++) {
                final String attrName = attrs.getAttributeName(i);
                if ("text".equals(attrName) || "hint".equals(attrName) || "title".equals(attrName)
                        || "subtitle".equals(attrName) || "contentDescription".equals(attrName) || "helperText".equals(attrName))
                {
                    int resId = attrs.getAttributeResourceValue(i, 0);
                    if (resId != 0) {
                        final String translated;
                        // A missing translation or a failed name lookup skips this attribute and
                        // keeps the text the view already has.
                        try {
                            String entryName = context.getResources().getResourceEntryName(resId);
                            translated = Translations.strings.get(entryName);
                            if (translated == null) continue;
                        } catch (Exception ignored) {
                            continue;
                        }
                        // Each attribute goes only to view types that support it: hint to
                        // TextInputLayout, otherwise to a plain TextView; helperText only to
                        // TextInputLayout; title and subtitle only to the androidx Toolbar;
                        // contentDescription to any view. Other combinations are ignored.
                        switch (attrName) {
                            case "text":
                                if (view instanceof TextView) ((TextView) view).setText(translated);
                                break;
                            case "hint":
                                if (view instanceof TextInputLayout) ((TextInputLayout) view).setHint(translated);
                                else if (view instanceof TextView) ((TextView) view).setHint(translated);
                                break;
                            case "helperText":
                                if (view instanceof TextInputLayout) ((TextInputLayout) view).setHelperText(translated);
                                break;
                            case "contentDescription":
                                view.setContentDescription(translated);
                                break;
                            case "title":
                                if (view instanceof Toolbar) ((Toolbar) view).setTitle(translated);
                                break;
                            case "subtitle":
                                if (view instanceof Toolbar) ((Toolbar) view).setSubtitle(translated);
                                break;
                        }
                    }
                }
            }
        }
        return view;
    }
}
