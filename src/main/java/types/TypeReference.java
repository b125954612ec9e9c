package types;

/** The role of kotlin.reflect.KClass: a reference to a class. */
public interface TypeReference {
}
