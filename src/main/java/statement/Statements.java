package statement;

import android.content.Context;
import android.net.Uri;

import app.util.AppUtils;

import java.io.IOException;

/** Reading a statement file and naming paths for the statement screens. */
public final class Statements {
    private Statements() {
    }

    /** Reads the PDF behind the uri into text lines. */
    public static StatementInfo analyze(Context context, Uri uri) throws IOException {
        return new StatementInfo(AppUtils.openArchiveFromUri(context, uri));
    }

    public static String displayName(Context context, Uri uri) {
        return AppUtils.getFileName(context, uri);
    }

    public static String folderOf(String path) {
        return AppUtils.getParentPath(path);
    }

    public static String fileOf(String path) {
        return AppUtils.getFileNameFromPath(path);
    }
}
