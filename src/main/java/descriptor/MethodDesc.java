package descriptor;

import java.util.List;

/** A method as descriptors compare it: its declared parameters and the arguments bound to them. */
public final class MethodDesc {
    public final Params params;
    private final Arg[] args;

    public MethodDesc(List<TypeDesc> paramTypes, Arg[] args) {
        this.params = new Params(paramTypes);
        this.args = args;
    }

    /** The bound arguments, one per parameter; null where none is bound. */
    public Arg[] args() {
        return args.clone();
    }

    public Arg firstArg() {
        return args.length == 0 ? null : args[0];
    }

    public static final class Params {
        public final List<TypeDesc> items;

        public Params(List<TypeDesc> items) {
            this.items = items;
        }
    }

    /** An argument: its type and value. */
    public static final class Arg {
        public final TypeDesc type;
        public final Object value;

        public Arg(TypeDesc type, Object value) {
            this.type = type;
            this.value = value;
        }
    }

    /** A type by its binary name. */
    public static final class TypeDesc {
        public final String name;

        public TypeDesc(String name) {
            this.name = name;
        }

        public boolean isSame(TypeDesc other) {
            return other != null && name.equals(other.name);
        }
    }
}
