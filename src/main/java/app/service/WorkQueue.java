package app.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Eigene Warteschlange für Schreibarbeit an der Datenbank: ein Hintergrund-Thread, Aufträge der Reihe nach. */
public final class WorkQueue {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
