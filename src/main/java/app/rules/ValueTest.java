package app.rules;

/** Prüft einen Wert. */
public interface ValueTest { boolean accepts(Double value); }
