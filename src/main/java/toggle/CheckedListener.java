package toggle;

import com.google.android.material.button.MaterialButtonToggleGroup;

/** MaterialButtonToggleGroup.OnButtonCheckedListener over the checked button's id. */
public interface CheckedListener extends MaterialButtonToggleGroup.OnButtonCheckedListener {
    void onCheckedChanged(int buttonId, boolean checked);

    @Override
    default void onButtonChecked(MaterialButtonToggleGroup group, int buttonId, boolean checked) {
        onCheckedChanged(buttonId, checked);
    }
}
