package consumers;

/** androidx.core.util.Consumer. */
public interface ValueConsumer extends androidx.core.util.Consumer<Object> {
}
