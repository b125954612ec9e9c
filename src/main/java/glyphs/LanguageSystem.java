package glyphs;

/** A GSUB language system: its required feature (65535 for none) and its feature indices. */
public final class LanguageSystem {
    public final int requiredFeature;
    public final int[] featureIndices;

    public LanguageSystem(int requiredFeature, int[] featureIndices) {
        this.requiredFeature = requiredFeature;
        this.featureIndices = featureIndices;
    }
}
