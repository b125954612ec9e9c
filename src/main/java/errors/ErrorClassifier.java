package errors;

/** Ordnet einen SMB-Prüfschritt seiner Fehlergruppe zu: 0 Verbindung, 1 Anmeldung, 2 Freigabe, sonst -1. */
public final class ErrorClassifier {
    private ErrorClassifier() {
    }

    public static int ordinal(int stage) {
        return stage >= 0 && stage <= 2 ? stage : -1;
    }
}
