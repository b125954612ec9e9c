package I3;

/** Die wählbaren Profilfarben. */
public final class ProfileColors {
    public static final int[] COLORS = ColorUtil.colorChoices;

    private ProfileColors() {
    }
}
