/*
 * Turns text submitted in a picker into a tag. The text is sanitized and passed with the string in
 * items[0] to appendUnique, the result replaces items[0], the picker is cleared, and callbacks[0]
 * runs. Both arrays are one-slot holders shared with the creator, which can read the updated
 * string and replace the callback.
 */
package app.ui.callbacks;

import app.db.tasks.TagUtils;

import de.obrevik.ausgaben.ui.PickerTextView;

/** Adds the submitted text as a tag to items[0], clears the picker and runs the callback. */
public final class PickerTextListener implements TextSubmitListener {
            public final String[] items;
            public final PickerTextView picker;
            public final Runnable[] callbacks;
            public PickerTextListener(String[] items, PickerTextView picker, Runnable[] callbacks) {
                this.items = items;
                this.picker = picker;
                this.callbacks = callbacks;
            }
            @Override
            public final void onTextSubmitted(String raw) {
                String value = TagUtils.sanitizeTag(raw);
                // Text that sanitizes to an empty string changes nothing and runs no callback.
                if (!value.isEmpty()) {
                    items[0] = TagUtils.appendUnique(items[0], value);
                    picker.setText("", false);
                    callbacks[0].run();
                }
            }
        }
