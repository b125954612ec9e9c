package serialization;

/** Schreibt Parameter der Klasse {@link #parametersClass}. */
public abstract class ParametersSerializer {
    public final Class parametersClass;

    protected ParametersSerializer(Class parametersClass) {
        this.parametersClass = parametersClass;
    }
}
