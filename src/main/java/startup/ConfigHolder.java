package startup;

import java.util.concurrent.Executor;

/** The executor the profile installer reports on: runs each task at once. */
public final class ConfigHolder implements Executor {
    public final int kind;

    public ConfigHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
