package resources;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/** Die Empfänger eines Abos, jeder höchstens einmal; Durchlaufen sieht einen Schnappschuss. */
public final class ClosedTypes implements Iterable<Object> {
    private final CopyOnWriteArrayList<Object> members = new CopyOnWriteArrayList<>();

    public void add(Object member) {
        members.addIfAbsent(member);
    }

    @Override
    public Iterator<Object> iterator() {
        return members.iterator();
    }
}
