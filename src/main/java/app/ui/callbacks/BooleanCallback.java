package app.ui.callbacks;

/** Calculator-keyboard OK listener (see CalcResultListener). */
public interface BooleanCallback extends CalcResultListener {
}
