package T2;

/** Told that the shown chart's settings changed. */
public interface c_2 {
    void q();
}
