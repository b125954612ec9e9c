package app.rules;

/**
 * The three flags of a template: for the fee note (description, "fcats"), the second list's note
 * (reference, "icats") and the flat fee (threshold, "fcs"). null means unset.
 */
public final class FlagTriple {
    public final Boolean descriptionFlag;
    public final Boolean referenceFlag;
    public final Boolean thresholdFlag;
    /** The same flags under the names the JSON writer and the label resolver use. */
    public final Boolean primaryCategoryFlag;
    public final Boolean secondaryCategoryFlag;
    public final Boolean labelFlag;

    public FlagTriple(Boolean descriptionFlag, Boolean referenceFlag, Boolean thresholdFlag) {
        this.descriptionFlag = descriptionFlag;
        this.referenceFlag = referenceFlag;
        this.thresholdFlag = thresholdFlag;
        this.primaryCategoryFlag = descriptionFlag;
        this.secondaryCategoryFlag = referenceFlag;
        this.labelFlag = thresholdFlag;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FlagTriple)) return false;
        FlagTriple f = (FlagTriple) o;
        return java.util.Objects.equals(descriptionFlag, f.descriptionFlag)
                && java.util.Objects.equals(referenceFlag, f.referenceFlag)
                && java.util.Objects.equals(thresholdFlag, f.thresholdFlag);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(descriptionFlag, referenceFlag, thresholdFlag);
    }
}
