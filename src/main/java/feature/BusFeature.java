package feature;

import factory.Factory;
import handler.Features;
import publication.ErrorTranslator;

/** Bausteine eines synchronen Ereignisbusses: Handler-Leser, Abo-Fabrik, Veröffentlichung und Abo-Verwaltung. */
public final class BusFeature {
    public Features features;
    public ErrorTranslator errorTranslator;
    public Factory factory;
    public Factory managerFactory;
}
