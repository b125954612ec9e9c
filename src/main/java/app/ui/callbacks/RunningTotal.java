package app.ui.callbacks;

/**
 * A label with two amounts whose sum is its total.
 */
public final class RunningTotal {
        public final String label;
        public long first;
        public long second;
        public RunningTotal(String label) {
            this.label = label;
        }
        /**
         * This is a plain long sum, which wraps silently on overflow.
         */
        public final long getTotal() {
            return first + second;
        }
    }
