package viewcompat;

import androidx.core.view.ContentInfoCompat;

/** ContentInfoCompat; compat answers clip, flags, source and the platform object. */
public final class ContentPayload {
    public final M.f_2 compat;

    public ContentPayload(M.f_2 compat) {
        this.compat = compat;
    }

    public ContentInfoCompat toCompat() {
        return ContentInfoCompat.toContentInfoCompat(compat.n());
    }
}
