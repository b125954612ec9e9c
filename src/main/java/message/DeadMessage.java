package message;

/** Ein Ereignis, das keinen Empfänger fand; {@link #message} ist das ursprüngliche Ereignis. */
public final class DeadMessage {
    public final Object message;

    public DeadMessage(Object message) {
        this.message = message;
    }
}
