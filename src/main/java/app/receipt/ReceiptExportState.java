package app.receipt;

import java.util.concurrent.atomic.AtomicBoolean;

/** Zustand des Beleg-Exports im Prozess: läuft gerade, Fortsetzen schon angeboten. */
public final class ReceiptExportState {
    public static final AtomicBoolean running = MoveFlags.MOVE_SCHEDULED;
    public static final AtomicBoolean resumeChecked = MoveFlags.MOVE_RUNNING;

    private ReceiptExportState() {}
}
