package I;

import java.util.concurrent.Executor;

/** The executor a font request reports on. */
public interface c_2 extends Executor {
}
