package viewcompat;

import android.net.Uri;
import android.os.Bundle;

/** ContentInfoCompat.BuilderCompat. */
public interface ContentBuilder {
    void setFlags(int flags);

    void setLinkUri(Uri uri);

    void setExtras(Bundle extras);

    ContentPayload build();
}
