package M;

import android.content.ClipData;
import android.view.ContentInfo;

/** ContentInfoCompat.Compat: e clip, j flags, s source, n the platform ContentInfo. */
public interface f_2 {
    ClipData e();

    int j();

    int s();

    ContentInfo n();
}
