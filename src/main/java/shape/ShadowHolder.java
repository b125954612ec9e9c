package shape;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.shape.MaterialShapeDrawable;

/** MaterialShapeDrawable. */
public class ShadowHolder extends MaterialShapeDrawable {
    public ShadowHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** The elevation state, as MaterialShapeUtils reads and sets it. */
    public final State state = new State();

    /** Redraws with the shadow and overlay of the new elevation. */
    public void updateElevation() {
        invalidateSelf();
    }

    public final class State {
        /** The elevation overlay, or null when the drawable has none. */
        public Overlay getOverlay() {
            return isElevationOverlayInitialized() ? new Overlay(isElevationOverlayEnabled()) : null;
        }

        public float getParentElevation() {
            return getParentAbsoluteElevation();
        }

        public void setParentElevation(float elevation) {
            setParentAbsoluteElevation(elevation);
        }
    }

    public static final class Overlay {
        public final boolean enabled;

        Overlay(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
