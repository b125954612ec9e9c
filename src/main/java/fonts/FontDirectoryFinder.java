package fonts;

import java.util.ArrayList;

/** A font directory finder whose find lists the directories. */
public interface FontDirectoryFinder extends V2.b_2 {
    ArrayList find();

    @Override
    default ArrayList g() {
        return find();
    }
}
