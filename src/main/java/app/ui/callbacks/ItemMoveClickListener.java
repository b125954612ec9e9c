package app.ui.callbacks;

import android.view.View;

/**
 * Click listener for the {@link FrameController} row buttons: mode 0 deletes the row,
 * 1 moves it up, any other mode moves it down.
 */
public final class ItemMoveClickListener implements View.OnClickListener {
    public final int mode;
    public final FrameController owner;
    public final int position;

    /**
     * position is the row index captured when the listener was built.
     */
    public ItemMoveClickListener(FrameController owner, int position, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                // The typed input is collected before removal, so the rebuilt rows reflect what
                // was entered.
                owner.collectInput();
                owner.items.remove(position);
                owner.rebuild();
                break;
            }
            case 1: {
                int from = position;
                owner.move(from, from - 1);
                break;
            }
            default: {
                int from = position;
                owner.move(from, from + 1);
                break;
            }
        }
    }
}
