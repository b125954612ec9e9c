package J0;

/** MPAndroidChart's PieEntry as the app names it: a slice with its label f. */
public class p_2 extends k_2 {
    public p_2(String label, float value) {
        super(label, value);
    }
}
