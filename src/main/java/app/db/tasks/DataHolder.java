/*
 * Holds two untyped values whose meaning depends on kind, which the chosen constructor sets: kind
 * 0 pairs a database with an InsertBinder, kind 1 holds parallel int and float arrays, kind 2
 * holds copies of a registry's constructor and wrapper maps, kind 4 holds either an Animation or
 * an Animator, and kind 5 pairs sheet state with padding settings. The register methods treat
 * first and second as HashMaps and reject a second, non-equal entry for a key. As an insets
 * listener it uses the kind 5 pair to pad and margin a view, reading and writing the bottom
 * sheet's private fields through reflection. For kind 3, toString reports first as a script tag.
 */
package app.db.tasks;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.obrevik.ausgaben.db.AppDatabase_Impl;
import graphics.Insets;
import insets.InsetsData;
import insets.InsetsListener;
import insets.InsetsWrapper;
import keys.KeyType;
import padding.PaddingConfig;
import primitives.PrimitiveWrapper;
import registry.ConstructorKey;
import registry.PrimitiveConstructor;
import registry.RegistryPair;
import sheet.SheetState;
import app.export.AppUtils;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;

public final class DataHolder implements InsetsListener {

    /**
     * Selects how first and second are read by the other methods; it is fixed at construction.
     */
    public final int kind;
    public Object first;
    public Object second;

    public DataHolder(AppDatabase_Impl appDatabase_Impl) {
        this.kind = 0;
        this.first = appDatabase_Impl;
        this.second = new InsertBinder(9);
    }

    /**
     * Kind 3 leaves both values null, and every other kind passed here gets two empty HashMaps,
     * the form the register methods cast to.
     */
    public DataHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 3:
                return;
            default:
                this.first = new HashMap();
                this.second = new HashMap();
                return;
        }
    }

    /**
     * Copies both of the pair's maps, so registrations made here do not alter the pair's own maps.
     */
    public DataHolder(RegistryPair registryPair) {
        this.kind = 2;
        this.first = new HashMap(registryPair.constructors);
        this.second = new HashMap(registryPair.wrappers);
    }

    public DataHolder(Animation animation) {
        this.kind = 4;
        this.first = animation;
        this.second = null;
    }

    public DataHolder(Animator animator) {
        this.kind = 4;
        this.first = null;
        this.second = animator;
    }

    /**
     * Unboxes each color and position into parallel arrays sized by colors, so positions needs at
     * least as many elements and a null element fails on unboxing. For colors [c1, c2, c3] and
     * positions [0.0, 0.4, 1.0] the arrays become {c1, c2, c3} and {0.0, 0.4, 1.0}.
     */
    public DataHolder(ArrayList colors, ArrayList positions) {
        this.kind = 1;
        int size = colors.size();
        this.first = new int[size];
        this.second = new float[size];
        int index = 0;
        while (index < size) {
            ((int[]) this.first)[index] = (Integer) colors.get(index);
            ((float[]) this.second)[index] = ((Float) positions.get(index)).floatValue();
            ++index;
        }
    }

    /**
     * Pairs start with position 0.0 and end with position 1.0.
     */
    public DataHolder(int start, int end) {
        this.kind = 1;
        this.first = new int[]{start, end};
        this.second = new float[]{0.0f, 1.0f};
    }

    /**
     * Places center at 0.5, between start at 0.0 and end at 1.0.
     */
    public DataHolder(int start, int center, int end) {
        this.kind = 1;
        this.first = new int[]{start, center, end};
        this.second = new float[]{0.0f, 0.5f, 1.0f};
    }

    public DataHolder(SheetState sheetState, PaddingConfig paddingConfig) {
        this.kind = 5;
        this.first = sheetState;
        this.second = paddingConfig;
    }

    @Override
    public InsetsWrapper onApplyWindowInsets(View view, InsetsWrapper insetsWrapper) {
        // Requires kind 5: first must be a SheetState whose sheet is a BottomSheetBehavior, and
        // second must be a PaddingConfig, or the casts below fail.
        int topInset;
        PaddingConfig paddingConfig = (PaddingConfig) this.second;
        int endPadding = paddingConfig.endPadding;
        SheetState sheetState = (SheetState) this.first;
        InsetsData insetsData = insetsWrapper.insets;
        // Two inset sets are read by type mask. The first supplies top, left and right for padding
        // and margins, and the second supplies only the gesture bottom.
        Insets insets = insetsData.getInsets(519);
        Insets gestureInsets = insetsData.getInsets(32);
        int top = insets.top;
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetState.sheet;
        // The sheet's insetTop is written on every call, before any of the sheet's flags are
        // checked.
        sheetField(bottomSheetBehavior, "insetTop", top);
        int rtl = view.getLayoutDirection() == 1 ? 1 : 0;
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        // When this flag is set, the bottom inset is stored as insetBottom and the configured
        // bottomPadding is added on top of it. Otherwise the view's current bottom padding is
        // kept.
        boolean padBottom = (Boolean) sheetField(bottomSheetBehavior, "paddingBottomSystemWindowInsets", null);
        if (padBottom) {
            paddingBottom = insetsWrapper.bottomInset();
            sheetField(bottomSheetBehavior, "insetBottom", paddingBottom);
            paddingBottom += paddingConfig.bottomPadding;
        }
        int startPadding = paddingConfig.startPadding;
        boolean padLeft = (Boolean) sheetField(bottomSheetBehavior, "paddingLeftSystemWindowInsets", null);
        int left = insets.left;
        // Left padding is endPadding plus the left inset in RTL, and startPadding plus the left
        // inset otherwise.
        if (padLeft) {
            int base = rtl != 0 ? endPadding : startPadding;
            // For RTL with endPadding 16 and a left inset of 24, paddingLeft becomes 40. With the
            // flag off, the view's current left padding stays.
            paddingLeft = base + left;
        }
        // The right side mirrors this: startPadding in RTL, endPadding otherwise, plus the right
        // inset.
        if ((Boolean) sheetField(bottomSheetBehavior, "paddingRightSystemWindowInsets", null)) {
            if (rtl == 0) {
                // startPadding is reused as the right-side base, so in LTR it is overwritten with
                // endPadding. For LTR with endPadding 16 and a right inset of 10, paddingRight
                // becomes 26.
                startPadding = endPadding;
            }
            paddingRight = startPadding + insets.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean marginLeft = (Boolean) sheetField(bottomSheetBehavior, "marginLeftSystemWindowInsets", null);
        // Each margin is written only when its flag is set and its value differs, and the changed
        // flag keeps setLayoutParams from being called when nothing moved.
        int changed = 0;
        if (marginLeft && marginLayoutParams.leftMargin != left) {
            marginLayoutParams.leftMargin = left;
            changed = 1;
        }
        if ((Boolean) sheetField(bottomSheetBehavior, "marginRightSystemWindowInsets", null) && marginLayoutParams.rightMargin != insets.right) {
            marginLayoutParams.rightMargin = insets.right;
            changed = 1;
        }
        if ((Boolean) sheetField(bottomSheetBehavior, "marginTopSystemWindowInsets", null) && marginLayoutParams.topMargin != (topInset = insets.top)) {
            marginLayoutParams.topMargin = topInset;
            changed = 1;
        }
        if (changed != 0) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is kept from the view. Only left, right and bottom take the values computed
        // above.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        // pendingSync also copies the gesture inset's bottom into the sheet.
        if (sheetState.pendingSync) {
            sheetField(bottomSheetBehavior, "gestureInsetBottom", gestureInsets.bottom);
        }
        // The sheet's private updatePeekHeight(false) is invoked when bottom padding came from
        // insets or a sync is pending. Reflection failures surface as IllegalStateException.
        if (padBottom || sheetState.pendingSync) {
            try {
                java.lang.reflect.Method update = BottomSheetBehavior.class.getDeclaredMethod("updatePeekHeight", boolean.class);
                update.setAccessible(true);
                update.invoke(bottomSheetBehavior, false);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // The incoming wrapper is returned as is.
        return insetsWrapper;
    }

    /** Reads (value null) or writes a private field of the material BottomSheetBehavior. */
    private static Object sheetField(BottomSheetBehavior behavior, String name, Object value) {
        try {
            java.lang.reflect.Field field = BottomSheetBehavior.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null value means read, so this helper cannot store null into a field. A write
            // returns the value it stored.
            if (value == null) return field.get(behavior);
            field.set(behavior, value);
            return value;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Constructors are keyed by their type. Registering again under the same key is accepted only
     * when the stored and the new constructor are equal in both directions. Otherwise
     * GeneralSecurityException is thrown and the first entry stays.
     */
    public void registerPrimitiveConstructor(PrimitiveConstructor primitiveConstructor) throws GeneralSecurityException {
        ConstructorKey key = new ConstructorKey(primitiveConstructor.type, KeyType.class);
        HashMap constructors = (HashMap) this.first;
        if (!constructors.containsKey(key)) {
            constructors.put(key, primitiveConstructor);
            return;
        }
        PrimitiveConstructor existing = (PrimitiveConstructor) constructors.get(key);
        if (!existing.equals(primitiveConstructor) || !primitiveConstructor.equals(existing)) {
            throw new GeneralSecurityException("Attempt to register non-equal PrimitiveConstructor object for already existing object of type: " + key);
        }
    }

    /**
     * Uses the same rule for wrappers, keyed by their wrapped class. A null wrapper throws
     * NullPointerException before the map is touched.
     */
    public void registerPrimitiveWrapper(PrimitiveWrapper primitiveWrapper) throws GeneralSecurityException {
        if (primitiveWrapper != null) {
            Class wrappedClass = primitiveWrapper.wrappedClass();
            HashMap wrappers = (HashMap) this.second;
            if (!wrappers.containsKey(wrappedClass)) {
                wrappers.put(wrappedClass, primitiveWrapper);
                return;
            }
            PrimitiveWrapper existing = (PrimitiveWrapper) wrappers.get(wrappedClass);
            if (!existing.equals(primitiveWrapper) || !primitiveWrapper.equals(existing)) {
                throw new GeneralSecurityException("Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type" + wrappedClass);
            }
            return;
        }
        throw new NullPointerException("wrapper must be non-null");
    }

    @Override
    public String toString() {
        // Only kind 3 has its own form, with first cast to String as the tag. All other kinds fall
        // back to Object's default.
        switch (this.kind) {
            case 3:
                return AppUtils.concatThree("ScriptRecord[scriptTag=", (String) this.first, "]");
            default:
                return super.toString();
        }
    }
}
