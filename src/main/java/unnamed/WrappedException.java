/*
 * Unchecked exception that keeps only the nested exception's message, not the exception itself.
 */
package unnamed;

public final class WrappedException
extends RuntimeException
{
    public WrappedException()
    {
        super();
    }


    public WrappedException(Exception nested)
    {
        super(nested.getMessage());
    }
}
