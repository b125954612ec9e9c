package collections;

import java.util.LinkedHashSet;

/** A set of ints being built (kotlin.collections.builders.SetBuilder), in insertion order. */
public final class ImmutableMap extends LinkedHashSet<Integer> {
}
