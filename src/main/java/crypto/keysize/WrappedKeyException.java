/*
 * Subtype of WrappedException adding no state; cause and message pass through unchanged.
 */
package crypto.keysize;

public final class WrappedKeyException extends WrappedException
{

    public WrappedKeyException(Exception e, String s)
    {
        super(e, s);
    }
}
