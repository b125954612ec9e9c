package app.gate;

/** Counts the clicks that went through a wrapped click listener. */
public final class ActionGate {
    public int count;

    public void advance(int steps) {
        count += steps;
    }
}
