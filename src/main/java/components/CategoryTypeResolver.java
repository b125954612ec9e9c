package components;

/** Looks up whether a category is an income category; null when it is unknown or ambiguous. */
public interface CategoryTypeResolver {
    Boolean incomeFor(String category);
}
