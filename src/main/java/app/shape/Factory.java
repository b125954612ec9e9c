package app.shape;

import com.google.android.material.shape.EdgeTreatment;

/** EdgeTreatment: a straight edge. */
public class Factory extends EdgeTreatment {
    public final int kind;

    public Factory(int kind) {
        this.kind = kind;
    }
}
