package app.task;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;

/**
 * AppCompat's stored app languages (AppLocalesStorageHelper): the language tags kept in the
 * app's locales record file before API 33, "" when none are stored.
 */
public final class LocaleTags {
    public static final String FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";

    private LocaleTags() {
    }

    public static String getLanguageTags(Context context) {
        String tags = "";
        try (FileInputStream in = context.openFileInput(FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int depth = parser.getDepth();
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                    && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                if (type == XmlPullParser.START_TAG && "locales".equals(parser.getName())) {
                    String value = parser.getAttributeValue(null, "application_locales");
                    tags = value == null ? "" : value;
                    break;
                }
            }
        } catch (Exception e) {
            return "";
        }
        if (tags.isEmpty()) {
            context.deleteFile(FILE);
        }
        return tags;
    }
}
