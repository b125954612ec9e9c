package app.shape;

import com.google.android.material.shape.CutCornerTreatment;

/** CutCornerTreatment. */
public class LegacyShadowStrategy extends CutCornerTreatment {
}
