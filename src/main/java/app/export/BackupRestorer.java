package app.export;

import android.content.Context;

import app.db.tasks.AccountDao2;
import app.db.tasks.FileStorage;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import app.notify.ExecutorTask;
import de.obrevik.ausgaben.R;
import export.ImportIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Takes over a read KMyMoney file: the accounts imported before (only the given one when an account
 * is named) and, when all is set, the depots. Progress and the end go to the callback,
 * failures are thrown.
 */
public final class BackupRestorer {
    private BackupRestorer() {
    }

    public static void restore(Context context, TransactionRepository repository, byte[] bytes, List accounts,
            String account, List<String> depots, boolean all, ImportCallback callback) throws Exception {
        EncodingDetector reader = new EncodingDetector(bytes, context,
                callback.createDialog(30, 45, context.getString(R.string.import_stage_reading)));
        FileStorage file = new FileStorage(reader, context);
        repository.updateAccountInfo(reader.readAccountInfo());

        List<String> depotNames = all ? depots : Collections.<String>emptyList();
        int bookingsEnd = depotNames.isEmpty() ? 100 : 75;
        ArrayList names = account != null ? new ArrayList(Collections.singletonList(account)) : new ArrayList(accounts);
        String bookingsText = context.getString(R.string.import_stage_bookings);
        LinkedHashMap read = file.readAll(names, callback.createDialog(45, 55, bookingsText));
        for (Object name : names) repository.setNames((String) name, ((ImportIndex) file.index).namesFor((String) name));
        repository.persistMap(file.collectedMap());

        CountDownLatch done = new CountDownLatch(1 + depotNames.size());
        ValueListener written = value -> done.countDown();
        repository.executor.execute(new ExecutorTask(repository, read,
                callback.createDialog(55, bookingsEnd, context.getString(R.string.import_stage_saving)), written, 23));
        int step = depotNames.isEmpty() ? 0 : (100 - bookingsEnd) / depotNames.size();
        int from = bookingsEnd;
        for (String depot : depotNames) {
            String text = context.getString(R.string.import_stage_depot, depot);
            AccountDao2 listing = file.readDepot(depot, callback.createDialog(from, from + step / 3, text));
            repository.importData(depot, (ArrayList) listing.first, (ArrayList) listing.second, (ArrayList) listing.third,
                    callback.createDialog(from + step / 3, from + step, text), done::countDown);
            from += step;
        }
        done.await();
        callback.onFinish();
    }
}
