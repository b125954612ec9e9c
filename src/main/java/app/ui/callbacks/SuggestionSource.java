/*
 * Marker interface with no methods; IconSuggestionAdapter implements it.
 */
package app.ui.callbacks;

public interface SuggestionSource {
}
