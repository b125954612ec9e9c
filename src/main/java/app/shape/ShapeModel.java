package app.shape;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * ShapeAppearanceModel's parts: the four corner treatments and sizes and the four edges; build
 * makes the real model.
 */
public final class ShapeModel {
    public final int kind;
    public Object topLeftShape;
    public Object topRightShape;
    public Object bottomLeftShape;
    public Object bottomRightShape;
    public ShapeSize topLeftSize;
    public ShapeSize topRightSize;
    public ShapeSize bottomLeftSize;
    public ShapeSize bottomRightSize;
    public Factory tagsText;
    public Factory lastQuery;
    public Factory excludedText;
    public Factory tagList;

    public ShapeModel(int kind) {
        this.kind = kind;
    }

    public ShapeAppearanceModel build() {
        return ShapeAppearanceModel.builder()
                .setTopLeftCorner((CornerTreatment) topLeftShape).setTopLeftCornerSize(topLeftSize)
                .setTopRightCorner((CornerTreatment) topRightShape).setTopRightCornerSize(topRightSize)
                .setBottomLeftCorner((CornerTreatment) bottomLeftShape).setBottomLeftCornerSize(bottomLeftSize)
                .setBottomRightCorner((CornerTreatment) bottomRightShape).setBottomRightCornerSize(bottomRightSize)
                .setTopEdge((EdgeTreatment) tagsText).setRightEdge((EdgeTreatment) lastQuery)
                .setBottomEdge((EdgeTreatment) excludedText).setLeftEdge((EdgeTreatment) tagList)
                .build();
    }
}
