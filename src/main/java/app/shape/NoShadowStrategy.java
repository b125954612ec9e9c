package app.shape;

import com.google.android.material.shape.RoundedCornerTreatment;

/** RoundedCornerTreatment. */
public class NoShadowStrategy extends RoundedCornerTreatment {
}
