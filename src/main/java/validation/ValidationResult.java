package validation;

/**
 * A schema check's outcome. Inside an open delegate (androidx.emoji2.text.g) this simple name
 * means Room's own RoomOpenDelegate.ValidationResult, which Room reads.
 */
public final class ValidationResult {
    public final boolean isValid;
    public final String expectedFoundMsg;

    public ValidationResult(boolean isValid, String expectedFoundMsg) {
        this.isValid = isValid;
        this.expectedFoundMsg = expectedFoundMsg;
    }
}
