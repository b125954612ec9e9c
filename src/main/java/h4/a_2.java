package h4;

/** The role of kotlin.reflect.KCallable: a callable that a reference reflects. */
public interface a_2 {
}
