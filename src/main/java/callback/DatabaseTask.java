package callback;

/** Database work handed to Room as a lambda; invoke receives the connection. */
public interface DatabaseTask extends c4.l_2 {
}
