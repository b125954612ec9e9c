/*
 * Exception carrying a message plus a wrapped Exception, which getCause returns from its own
 * field.
 */
package crypto.keysize;

public class WrappedException extends Exception
{

    public final Exception cause;

    public WrappedException(Exception e, String s)
    {
        super(s);
        cause = e;
    }

    @Override
    public final Throwable getCause()
    {
        return cause;
    }

}
