package Q;

/** A view helper's refresh callback; e brings the view up to date. */
public interface g {
    void e();
}
