package hooks;

/** Marker of the helpers R8 merged into TextViewHelper. */
public interface DatabaseHolder {
    void onStart();

    void onStop();
}
