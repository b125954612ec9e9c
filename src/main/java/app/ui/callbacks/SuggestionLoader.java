/*
 * Receives a map of string lists and schedules the next step. It bundles the map with the stored
 * list, context and text fields into ActivityTaskHandler mode 5 and runs that through a TaskRunner
 * bound to the stored id.
 */
package app.ui.callbacks;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import app.db.tasks.TaskRunner;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;
import eventbus.EventBus;
import app.http.ActivityTaskHandler;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class SuggestionLoader implements ValueListener {
    public final TransactionRepository service;
    public final long id;
    public final List list;
    public final Context context;
    public final AutoCompleteTextView[] fields;

    public SuggestionLoader(TransactionRepository service, long id, List list, Context context, AutoCompleteTextView[] fields) {
        this.service = service;
        this.id = id;
        this.list = list;
        this.context = context;
        this.fields = fields;
    }

    @Override
    public final void accept(Object value) {
        Map<String, List<String>> values = (Map<String, List<String>>) value;
        Context context = this.context;
        AutoCompleteTextView[] fields = this.fields;
        List list = this.list;
        ActivityTaskHandler task = new ActivityTaskHandler(list, context, values, fields, 5);
        EventBus bus = this.service.backupService;
        TaskRunner load = new TaskRunner(bus, this.id, task, 0);
        ((ExecutorService) bus.third).execute(load);
    }
}
