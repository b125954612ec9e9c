package handler;

import java.lang.reflect.Method;

/** Eine Handler-Methode eines Empfängers: welche Ereignistypen sie nimmt und ob auch Untertypen. */
public class HandlerMetadata {
    public final Method method;
    public final Class[] handledMessages;
    public final boolean acceptsSubtypes;

    public HandlerMetadata(Method method, Class[] handledMessages, boolean acceptsSubtypes) {
        this.method = method;
        this.handledMessages = handledMessages;
        this.acceptsSubtypes = acceptsSubtypes;
    }
}
