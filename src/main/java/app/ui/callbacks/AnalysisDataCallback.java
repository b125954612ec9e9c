package app.ui.callbacks;

import de.obrevik.ausgaben.ui.AnalysisActivity;
import app.db.tasks.AccountGroup;
import app.db.tasks.PriceTable;
import app.db.tasks.QueryPostTask;
import app.db.tasks.TransactionRepository;
import app.db.tasks.ValueListener;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listener of {@link AnalysisActivity} for the results of the analysis
 * queries. Every {@code kind} stores another query result into the matching
 * activity state and redraws once the needed data is loaded.
 */
public final class AnalysisDataCallback implements ValueListener {

    public final int kind;

    /**
     * The analysis activity receiving the query results.
     */
    public final AnalysisActivity activity;

    public AnalysisDataCallback(AnalysisActivity analysisActivity, int i) {
        this.kind = i;
        this.activity = analysisActivity;
    }

    @Override // app.db.tasks.ValueListener
    public final void accept(Object obj) {
        AnalysisActivity analysisActivity = this.activity;
        switch (this.kind) {
            // The split parts mark the base data as loaded: the month and year totals follow from
            // the bookings and their parts, once, and the charts are redrawn now. The full
            // analysis runs once the records are also in.
            case 0:
                this.activity.splits = (Map) obj;
                AnalysisActivity analysisActivity2 = this.activity;
                analysisActivity2.monthlyTotals = analysisActivity2.totalsBy(7);
                new AnalysisDataCallback(analysisActivity2, 1).accept(analysisActivity2.totalsBy(4));
                analysisActivity2.baseLoaded = true;
                analysisActivity2.refreshCharts();
                if (analysisActivity2.secondaryLoaded) {
                    analysisActivity2.applyAnalysis();
                    break;
                }
                break;
            case 1:
                // Yearly totals are only stored; nothing is redrawn here.
                this.activity.yearlyTotals = (Map) obj;
                break;
            case 2:
                // The split query is only started after the transaction list is stored, so kind
                // 0 sees the transactions.
                this.activity.transactions = (List) obj;
                TransactionRepository transactionRepository = this.activity.repository;
                AnalysisDataCallback analysisDataCallback = new AnalysisDataCallback(analysisActivity, 0);
                transactionRepository.executor.execute(new QueryPostTask(transactionRepository, analysisDataCallback, 4));
                break;
            case 3:
                // Records mark the secondary data as loaded. applyAnalysis needs both flags,
                // whichever of kind 0 and kind 3 arrives last.
                this.activity.records = (List) obj;
                analysisActivity.secondaryLoaded = true;
                if (analysisActivity.baseLoaded) {
                    analysisActivity.applyAnalysis();
                    break;
                }
                break;
            case 4:
                // Charts need the base data, so the price table alone triggers no redraw.
                this.activity.priceTable = (PriceTable) obj;
                AnalysisActivity analysisActivity3 = this.activity;
                if (analysisActivity3.baseLoaded) {
                    analysisActivity3.refreshCharts();
                }
                if (analysisActivity3.baseLoaded && analysisActivity3.secondaryLoaded) {
                    analysisActivity3.applyAnalysis();
                    break;
                }
                break;
            case 5:
                analysisActivity.excludedKeys = new HashSet((List) obj);
                if (analysisActivity.baseLoaded) {
                    analysisActivity.refreshCharts();
                    break;
                }
                break;
            case 6:
                AccountGroup accountGroup = (AccountGroup) obj;
                AnalysisActivity analysisActivity5 = this.activity;
                // A missing account group leaves an empty name rather than null.
                if (accountGroup == null) {
                    analysisActivity5.accountName = "";
                } else {
                    analysisActivity.accountName = accountGroup.name;
                }
                AnalysisActivity analysisActivity6 = this.activity;
                if (analysisActivity6.baseLoaded) {
                    analysisActivity6.refreshCharts();
                    break;
                }
                break;
            default:
                HashSet hashSet = new HashSet();
                for (Object item : (List) obj) {
                    // Lowercasing with Locale.ROOT keeps matching independent of the device
                    // language. Under a Turkish locale "I" would otherwise become a dotless i.
                    hashSet.add(((String) item).toLowerCase(Locale.ROOT));
                }
                analysisActivity.searchTerms = hashSet;
                AnalysisActivity analysisActivity8 = this.activity;
                if (analysisActivity8.baseLoaded && analysisActivity8.secondaryLoaded) {
                    analysisActivity8.applyAnalysis();
                    break;
                }
                break;
        }
    }
}
