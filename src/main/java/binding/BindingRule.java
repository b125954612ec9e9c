package binding;

import handler.HandlerMetadata;

import java.lang.reflect.Method;

/** Handler-Methode mit ihrer Priorität; höhere Priorität wird zuerst bedient. */
public class BindingRule extends HandlerMetadata {
    public final int priority;

    public BindingRule(Method method, Class[] handledMessages, boolean acceptsSubtypes, int priority) {
        super(method, handledMessages, acceptsSubtypes);
        this.priority = priority;
    }
}
