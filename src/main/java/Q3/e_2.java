package Q3;

/** kotlin.collections.AbstractCollection under its obfuscated name. */
public abstract class e_2<E> extends kotlin.collections.AbstractCollection<E> {
}
