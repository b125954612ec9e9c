/*
 * Lets an import report start, finish and errors, and build its options dialog from counts and
 * names.
 */
package app.export;

import options.ImportOptions;

public interface ImportCallback {

    void onStart();

    void onFinish();

    ImportOptions createDialog(int receivedCount, int budgetCount, String budgetNames);

    void onError(Exception e);
}
