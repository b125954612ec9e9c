package publication;

/** Fabrik der Veröffentlichungen des Ereignisbusses; eine Veröffentlichung ist {@link eventbus.StateChanged}. */
public final class ErrorTranslator {
}
