package toggle;

import com.google.android.material.button.MaterialButtonToggleGroup;

/** MaterialButtonToggleGroup.OnButtonCheckedListener over the checked button's id. */
public interface ToggleCheckedListener extends MaterialButtonToggleGroup.OnButtonCheckedListener {
    void onToggleChecked(int buttonId, boolean checked);

    @Override
    default void onButtonChecked(MaterialButtonToggleGroup group, int buttonId, boolean checked) {
        onToggleChecked(buttonId, checked);
    }
}
