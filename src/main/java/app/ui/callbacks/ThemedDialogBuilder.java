/*
 * Builds dialogs with custom theming on top of the superclass's dialog building. The constructor
 * resolves the dialog style, computes insets that account for right-to-left layout, and prepares
 * one ShadowHolder background with fill colour and corner radius. The setters write title,
 * message, buttons and items into the params held in source; title and message are routed so that
 * a header title set first stays in the header. createDialog() adds an optional coloured header
 * before the superclass builds the dialog. On the result it then sets the inset background, a 2 dp
 * outline, accent tinting, a show listener and single-row buttons. The many short-named methods
 * forward to these.
 */
package app.ui.callbacks;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.ButtonBarLayout;

import accent.ColorShowListener;
import I3.ColorUtil;
import I3.ProfileItem;

import app.biometric.util.ViewUtils;
import app.dialog.support.DataCursor;
import app.ui.theme.ThemeOverlays;
import app.util2.AppUtils;

import f.f_2;
import f.j_2;

import de.obrevik.ausgaben.R;

import shape.ShadowHolder;

import styleable.Styleables;

import themecheck.ThemeChecks;

import view.ThemeContext;

import touch.TouchDismissListener;

/**
 * Dialog builder with an inset, tinted background, an accent-coloured outline and an
 * optional header bar with a close button.
 */
public final class ThemedDialogBuilder extends DataCursor {

    /**
     * Built once in the constructor and reused for every dialog this builder creates; createDialog
     * wraps it in an InsetDrawable using insets.
     */
    public final ShadowHolder background;
    /**
     * Pixel insets in left, top, right, bottom order, already swapped for right-to-left layouts;
     * createDialog also hands them to the touch listener.
     */
    public final Rect insets;
    /**
     * False from the single-context constructor and true from the two-argument one; createDialog
     * passes its negation to the show listener.
     */
    public boolean allowDismiss;

    /** Uses the default dialog style. */
    public ThemedDialogBuilder(Context context) {
        this(2131952485, context, false);
        allowDismiss = false;
    }

    /** Uses the alternative dialog style; {@code themeId} is not used. */
    public ThemedDialogBuilder(Context context, int themeId) {
        this(2131952486, context, false);
        allowDismiss = true;
    }

    public ThemedDialogBuilder(int themeId, Context context, boolean unused) {
        // The builder works in the themed overlay context. resolveThemeResId substitutes the theme
        // attribute only for 0, so the non-zero ids from the public constructors pass through
        // unchanged.
        super(createThemedContext(themeId, context), resolveThemeResId(themeId, context));
        Context ctx = ((f_2) source).a;
        Resources.Theme theme = ctx.getTheme();
        int[] attrs = Styleables.alertDialog;

        ThemeChecks.checkTheme(ctx, null, R.attr.alertDialogStyle, 2131951942);
        ThemeChecks.checkAttributes(ctx, null, attrs, R.attr.alertDialogStyle, 2131951942, new int[]{});
        // Indices 0 to 3 are read as bottom, end, start and top insets, and index 4 as the fill
        // colour. The array is recycled after the insets and obtained again for the colour.
        TypedArray ta = ctx.obtainStyledAttributes(null, attrs, R.attr.alertDialogStyle, 2131951942);

        // Background insets; start and end swap for right-to-left layouts
        int padStart = ta.getDimensionPixelSize(2, ctx.getResources().getDimensionPixelSize(2131166088));
        int padTop = ta.getDimensionPixelSize(3, ctx.getResources().getDimensionPixelSize(2131166089));
        int padEnd = ta.getDimensionPixelSize(1, ctx.getResources().getDimensionPixelSize(2131166087));
        int padBottom = ta.getDimensionPixelSize(0, ctx.getResources().getDimensionPixelSize(2131166086));
        ta.recycle();
        boolean rtl = ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // For example, with start 24 and end 16 in a right-to-left layout, the rect is (16, top,
        // 24, bottom).
        insets = new Rect(rtl ? padEnd : padStart, padTop, rtl ? padStart : padEnd, padBottom);
        // The fallback fill, used when the style gives no colour at index 4, is the theme's
        // colorSurface.
        int defaultFill = AppUtils.resolveColor(ctx, ViewUtils.getThemeAttributeOrThrow(R.attr.colorSurface, ctx, getClass().getCanonicalName()));
        ta = ctx.obtainStyledAttributes(null, attrs, R.attr.alertDialogStyle, 2131951942);
        int fill = ta.getColor(4, defaultFill);
        ta.recycle();

        ShadowHolder bg = new ShadowHolder(ctx, null, R.attr.alertDialogStyle, 2131951942);
        bg.initializeElevationOverlay(ctx);
        bg.setFillColor(ColorStateList.valueOf(fill));
        // Match the framework dialog's window corner radius (Android 9+).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypedValue cornerRadius = new TypedValue();
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, cornerRadius, true);
            float radius = cornerRadius.getDimension(((f_2) source).a.getResources().getDisplayMetrics());
            // A non-dimension value or a negative radius leaves the corners as they are; below
            // Android 9 they are never changed.
            if (cornerRadius.type == TypedValue.TYPE_DIMENSION && radius >= 0) {
                bg.setShapeAppearanceModel(bg.getShapeAppearanceModel().withCornerSize(radius));
            }
        }
        background = bg;
    }

    /** The overlay context, wrapped in the dialog theme when one is set. */
    private static Context createThemedContext(int themeId, Context context) {
        TypedValue outValue = ViewUtils.getThemeAttribute(context, R.attr.materialAlertDialogTheme);
        int dialogTheme = outValue == null ? 0 : outValue.data;
        // The alert dialog style overlay is always applied; the materialAlertDialogTheme is
        // layered on top only when it resolves to non-zero.
        Context themedContext = ThemeOverlays.createThemedContext(R.attr.alertDialogStyle, 2131951942, context, null, new int[0]);
        if (dialogTheme != 0) {
            themedContext = new ThemeContext(themedContext, dialogTheme);
        }
        return themedContext;
    }

    /** The given theme, or the dialog theme attribute when it is 0. */
    private static int resolveThemeResId(int themeId, Context context) {
        // For example, themeId 0 with the attribute unset gives 0, and any non-zero id is returned
        // unchanged.
        if (themeId == 0) {
            TypedValue outValue = ViewUtils.getThemeAttribute(context, R.attr.materialAlertDialogTheme);
            themeId = outValue == null ? 0 : outValue.data;
        }
        return themeId;
    }

    /** Turns off button stacking on every {@link ButtonBarLayout} in the view tree. */
    public static void disableButtonStacking(View view) {
        // A ButtonBarLayout's own children are not searched; any other ViewGroup is walked
        // depth-first.
        if (view instanceof ButtonBarLayout) {
            ((ButtonBarLayout) view).setAllowStacking(false);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableButtonStacking(group.getChildAt(i));
            }
        }
    }

    /**
     * Wraps the content in a fill-viewport {@link ScrollView} that does not clip to its
     * padding, with {@code MATCH_PARENT x WRAP_CONTENT} params for the content.
     */
    public static ScrollView wrapInScrollView(View content) {
        ScrollView scroll = new ScrollView(content.getContext());
        // fillViewport stretches short content to the scroll view's height.
        scroll.setFillViewport(true);
        scroll.setClipToPadding(false);
        scroll.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return scroll;
    }

    /** Title of the custom header bar; null keeps the standard title. */
    public CharSequence message;

    /** Content view whose fields are tinted with the accent colour. */
    public View customView;

    /**
     * Builds the dialog: adds the header bar when a title is set, then applies the inset
     * background, the accent outline, the show listener and single-row buttons.
     */
	@Override
    public final j_2 createDialog() {
        // The header and the message swap must be written into params before super.createDialog()
        // reads them. The later steps change only the window of the built result.
        f_2 params = (f_2) this.source;
        ContextThemeWrapper context = params.a;
		// The header colour is the current profile item's colour, or the fixed default when there
		// is none. acc starts with the same default and is resolved again later against the
		// dialog's own context.
		ProfileItem focusedItem = new ColorUtil(context, 1).current();
        int acc = -14983648;
        int headerColor;
        if (focusedItem != null) {
            headerColor = focusedItem.color;
        } else {
            headerColor = -14983648;
        }
        View header;
		// The header is put into the params before super.createDialog(), so it is part of what the
		// dialog is built from.
		// The header would hide the standard title: that title heads the dialog and the header
		// text becomes its message.
		if (message != null && params.d != null && params.f == null) {
			// For example, with message "Food", title "Budget" and no standard message, f becomes
			// "Food" and the header shows "Budget".
			params.f = message;
			message = params.d;
		}
		if (message != null) {
            header = LayoutInflater
                    .from(params.a)
                    .inflate(2131492950, null, false);
            ((TextView) header.findViewById(
                    R.id.dialogTitle)).setText(
                    this.message);
			((TextView) header.findViewById(
                    R.id.dialogTitle))
                    .setTextColor(
                            app.ui.util.ViewUtils.contrastingTextColor(headerColor));
			// mutate() gives this header its own drawable state, so recolouring it leaves other
			// users of that background unchanged. Only a GradientDrawable is recoloured; any other
			// background keeps its colour.
			Drawable bg = header.getBackground();
            if (bg != null) {
                Drawable mut = bg.mutate();
                if (mut instanceof GradientDrawable) {
                    ((GradientDrawable) mut)
                            .setColor(headerColor);
                }
			}
			params.e = header;
        } else {
            header = null;
        }
        j_2 dialog = super.createDialog();
		Window window = dialog.getWindow();
        View decorView = window.getDecorView();
		if (this.background != null) {
            // Copies the window's elevation onto the shared background drawable.
            this.background.setElevation(decorView.getElevation());
        }
        InsetDrawable shadowHolder = new InsetDrawable(
                this.background, this.insets.left, this.insets.top, this.insets.right, this.insets.bottom);
        
		window.setBackgroundDrawable(shadowHolder);
        decorView.setOnTouchListener(
                new TouchDismissListener(
                        dialog, this.insets));
		Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // Outline the background in the header colour
            Drawable backgroundDrawable = dialogWindow.getDecorView().getBackground();
            // The background set above is an InsetDrawable, so it is unwrapped to reach the
            // ShadowHolder; any other background type gets no outline.
            if (backgroundDrawable instanceof InsetDrawable) {
			backgroundDrawable = ((InsetDrawable) backgroundDrawable).getDrawable();
            }
            if (backgroundDrawable instanceof ShadowHolder) {
                float density = dialog.getContext().getResources()
.getDisplayMetrics().density;
                ShadowHolder m3Background = (ShadowHolder) backgroundDrawable;
                // The stroke is 2 dp: at density 3.0 that is 6 px.
                m3Background.setStrokeWidth(density * 2.0f);
                m3Background.setStrokeColor(ColorStateList.valueOf(headerColor));
            }
        }
        // With the single-context constructor allowDismiss is false, so true is passed on; the
        // two-argument constructor passes false.
        boolean allowDismissTouchOutside = !this.allowDismiss;
        View customView = this.customView;
		Context ctx = dialog.getContext();
        ProfileItem current = new ColorUtil(ctx, 1).current();
        if (current != null) {
            acc = current.color;
        }
        // The text colour is chosen to contrast with the accent, and both colours go to the
        // content tint and the show listener.
        int textColor = app.ui.util.ViewUtils.contrastingTextColor(acc);
        if (customView != null) {
            app.ui.util.ViewUtils.applyTint(ctx, customView, acc, textColor, null);
        }
		dialog.setOnShowListener(new ColorShowListener(
                allowDismissTouchOutside,
                dialog,
                acc,
                textColor));
		if (header != null) {
            // The close button exists only in the inflated header, so it is wired only when a
            // header was made.
            header.findViewById(R.id.dialogClose)
.setOnClickListener(
                    new ActionClickListener3(
                            4, dialog));
		}
        Window decorWindow = dialog.getWindow();
        if (decorWindow != null) {
            // Walks the whole decor view, so every button bar in the dialog keeps its buttons on
            // one row.
            disableButtonStacking(decorWindow.getDecorView());
        }
        return dialog;
    }

    public final void setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        f_2 p = (f_2) source;
        p.q = items;
        p.s = listener;
    }

    /** Sets the header bar title from a string resource. */
    public final void setMessageRes(int resId) {
        // This sets the custom header title, not the standard title; use setTitleRes for that.
        // After a header title, a second text (either setter) is the message.
        if (message != null && ((f_2) source).f == null) ((f_2) source).f = ((f_2) source).a.getText(resId);
        else message = ((f_2) source).a.getText(resId);
    }

	public final void setTitleRes(int resId) { 
		f_2 localAppCompatAlertController = (f_2) this.source;
        // Same routing as setMessageRes. When a header title is set and f is still null, this text
        // goes to f instead of d. For example, title(a) then setTitleRes(b) puts b in f.
        if (message != null && localAppCompatAlertController.f == null) localAppCompatAlertController.f = localAppCompatAlertController.a.getText(resId);
        else localAppCompatAlertController.d = localAppCompatAlertController.a.getText(resId);
    }

	public final void setNegativeAction(int textId, DialogInterface.OnClickListener listener) {
        f_2 p = (f_2) source;
        p.i = p.a.getText(textId);
        p.j = listener;
    }

	public final void setNeutralAction(int textId, DialogInterface.OnClickListener listener) {
        f_2 alertParams = (f_2) this.source;
		alertParams.k = alertParams.a.getText(textId);
		alertParams.l = listener;
	}

    public final void setPositiveAction(int textId, DialogInterface.OnClickListener listener) {
        f_2 alertParams = (f_2) this.source;
        alertParams.g = alertParams.a.getText(textId);
        alertParams.h = listener;
    }

    /** AlertDialog.Builder calls under the names the screens use. */
    public final void setTitle(int resId) {
        // These wrappers only forward. Title setters go to setTitleRes, title(int) goes to
        // setMessageRes, message setters go to setMessage, and button setters go to the matching
        // action setter.
        setTitleRes(resId);
    }

    public final void z(int resId) {
        setTitleRes(resId);
    }

    /** Header-bar title from a string resource. */
    public final void title(int resId) {
        setMessageRes(resId);
    }

    /** Standard dialog message. */
    public final void setMessage(int resId) {
        f_2 p = (f_2) source;
        // Writes f directly, without the header routing above, so it replaces any text those
        // setters put there.
        p.f = p.a.getText(resId);
    }

    public final void message(int resId) {
        setMessage(resId);
    }

    public final void positive(int textId, DialogInterface.OnClickListener listener) {
        setPositiveAction(textId, listener);
    }

    public final void negative(int textId, DialogInterface.OnClickListener listener) {
        setNegativeAction(textId, listener);
    }

    public final void t(int resId) {
        setMessage(resId);
    }

    public final void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveAction(textId, listener);
    }

    public final void w(int textId, DialogInterface.OnClickListener listener) {
        setPositiveAction(textId, listener);
    }

    public final void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeAction(textId, listener);
    }

    public final void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        setNeutralAction(textId, listener);
    }

    public final void u(int textId, DialogInterface.OnClickListener listener) {
        setNegativeAction(textId, listener);
    }

    public final void v(int textId, DialogInterface.OnClickListener listener) {
        setNeutralAction(textId, listener);
    }

    public final j_2 create() {
        // create(), a() and build() all run createDialog(), so every path gets the header and
        // theming.
        return createDialog();
    }

    public final j_2 a() {
        return createDialog();
    }

    public final j_2 build() {
        return createDialog();
    }

    public final j_2 show() {
        // show(), p() and displayAlertBuilder() go through the inherited showDialog().
        return showDialog();
    }

    public final j_2 p() {
        return showDialog();
    }

    public final j_2 displayAlertBuilder() {
        return showDialog();
    }

    public static ScrollView wrapInScroll(View content) {
        return wrapInScrollView(content);
    }
}
