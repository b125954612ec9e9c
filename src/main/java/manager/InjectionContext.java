package manager;

import app.collect.TypeSet;
import app.db.tasks.SparseIndexTable;
import app.io.SessionResources;

import factory.Factory;

import handler.Features;
import handler.HandlerMetadata;

import subscription.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Verwaltung der Abos eines Ereignisbusses: je Empfängertyp seine Abos, je Ereignistyp die Abos,
 * die es annehmen. Typen ohne Handler merkt sich {@link #ignoredTypes}.
 */
public final class InjectionContext {
    public final Features features;
    public final Factory factory;
    public final SparseIndexTable indexTable;
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public final HashMap subscriptionsPerMessage = new HashMap<>();
    public final HashMap<Class<?>, SessionResources[]> subscriptionsPerListener = new HashMap<>();
    public final TypeSet ignoredTypes = new TypeSet();

    public InjectionContext(Features features, Factory factory, SparseIndexTable indexTable) {
        this.features = features;
        this.factory = factory;
        this.indexTable = indexTable;
    }

    public SessionResources[] getBindings(Object listener) {
        ReentrantReadWriteLock.ReadLock lock = readWriteLock.readLock();
        lock.lock();
        try {
            return subscriptionsPerListener.get(listener.getClass());
        } finally {
            lock.unlock();
        }
    }

    /** Trägt die Abos des Empfängertyps ein, falls noch keine da sind, und meldet den Empfänger bei ihnen an. */
    public void addBindings(Object listener, SessionResources[] bindings) {
        ReentrantReadWriteLock.WriteLock lock = readWriteLock.writeLock();
        lock.lock();
        try {
            SessionResources[] existing = subscriptionsPerListener.get(listener.getClass());
            if (existing == null) {
                existing = bindings;
                subscriptionsPerListener.put(listener.getClass(), bindings);
                for (SessionResources binding : bindings) {
                    HandlerMetadata handler = (HandlerMetadata) binding.settings.cmap;
                    Subscription subscription = new Subscription(handler, binding.closeables, binding.uuid);
                    for (Class type : handler.handledMessages) {
                        ArrayList list = (ArrayList) subscriptionsPerMessage.get(type);
                        if (list == null) {
                            list = new ArrayList<>();
                            subscriptionsPerMessage.put(type, list);
                        }
                        list.add(subscription);
                    }
                }
            }
            for (SessionResources binding : existing) {
                binding.register((AutoCloseable) listener);
            }
        } finally {
            lock.unlock();
        }
    }
}
