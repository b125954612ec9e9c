package app.log;

import java.util.ArrayList;

/** Finds the directories that hold font files on this platform. */
public interface LogTarget {
    ArrayList getExistingFiles();
}
