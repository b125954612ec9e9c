package Q;

/** Callback run when an end icon's state changes; e refreshes it. */
public interface g {
    void e();
}
