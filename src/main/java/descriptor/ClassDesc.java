package descriptor;

/** A class as descriptors compare it: its methods. */
public final class ClassDesc {
    public final MethodDesc[] methods;

    public ClassDesc(MethodDesc[] methods) {
        this.methods = methods;
    }
}
