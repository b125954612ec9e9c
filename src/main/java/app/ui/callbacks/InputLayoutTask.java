package app.ui.callbacks;

import com.google.android.material.textfield.TextInputLayout;

public final class InputLayoutTask implements Runnable {
	public final TextInputLayout layout;
	public final int mode;
	public InputLayoutTask(final TextInputLayout layout, final int mode) { this.mode = mode; this.layout = layout; }
	/**
	 * Modes 0 and 1 both clear the error; any other mode requests a layout pass on the edit text.
	 */
	@Override public final void run() { switch (mode) {
		case 0: { layout.setError(null); break; }
		case 1: { layout.setError(null); break; }
		default: { layout.getEditText().requestLayout(); break; }
	} }
}
