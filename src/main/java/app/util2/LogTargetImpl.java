package app.util2;

/** Font directories on Android. */
public final class LogTargetImpl extends AppUtils {
    @Override
    public String[] getFilePaths() {
        return new String[]{"/system/fonts"};
    }
}
