/*
 * Single-method contract that turns a long into display text, so a lambda can implement it.
 */
package app.ui.callbacks;

public interface LongFormatter {
    String format(long value);
}
