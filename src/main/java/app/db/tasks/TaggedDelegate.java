/*
 * Routes callbacks from many unrelated interfaces through one class. Each instance holds a kind
 * number and one target object, and most methods cast target to the single type they need, so an
 * instance only serves the callbacks that match its target. The constructors pair kinds with
 * targets, either passed in or built in place. Four methods (perform, toString, onEntrySelected,
 * onSelectionCleared) branch on kind to serve two target types with one signature.
 * onImportRequested starts a background import from the main screen, while onStart, onFinish,
 * onError and createDialog expect an importer target and push UI work back to its activity.
 */
package app.db.tasks;

import a11y.ViewCommand;
import accessibility.Holder;
import accessibility.NodeInfo;
import accessibility.ProviderBridge;
import J0.k_2;
import J0.p_2;
import R5.AmountFormatter;
import app.common.LoadCallback;
import app.concurrent.TaskRunners;
import I3.AppSettings;
import I3.ChartColors;
import app.export.BackgroundTask;
import app.export.ExportJob;
import app.export.ImportCallback;
import app.http.ResultCallback;
import app.io.MultiHolder;
import options.ImportOptions;
import app.ui.callbacks.DataRepository;
import app.ui.callbacks.FileImporter;
import app.ui.callbacks.ImportListener;
import app.ui.callbacks.ImportTask2;
import app.ui.callbacks.ImportUiRunnable;
import app.ui.callbacks.ProgressForwarder;
import app.ui.callbacks.ProgressIndicator;
import app.ui.callbacks.MainNavigator;
import app.ui.callbacks.TimestampedFlag;
import app.util2.AppUtils;
import appbar.ToolbarHost;
import chartevents.ChartCallback;
import chartevents.Listener;
import crypto.Factory;
import fab.SizeSpec;
import menu.MenuCallback;
import menu.MenuModel;
import migration.SchemaMigration;
import profile.InstallListener;
import recycler.BoundsCallback;
import recycler.ItemLayoutManager;
import recycler.ItemLayoutParams;
import reflect.NumberUtils;
import smb.ShareContext;
import strings.StringJoin;
import viewcompat.ContentBuilder;
import viewcompat.ContentInfoHelper;
import viewcompat.ContentPayload;
import viewcompat.FlingTarget;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.profileinstaller.ProfileInstallReceiver;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.hierynomus.smbj.share.StatusHandler;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AnalysisActivity;
import de.obrevik.ausgaben.ui.CategoryChartActivity;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.DepotChartActivity;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.NotificationBatchActivity;

import java.io.IOException;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.NoSuchPaddingException;

/**
 * Single-field forwarder; the kind tag picks the behaviour at each call site.
 */
public class TaggedDelegate implements Holder, StatusHandler, ChartCallback, Listener, ImportListener, ImportCallback, ContentBuilder, SizeSpec, FlingTarget, androidx.emoji2.text.i_2, MenuCallback, ViewCommand, BoundsCallback, InstallListener {
    /**
     * Read by perform (3 or other), onEntrySelected and onSelectionCleared (7 or other) and
     * toString (16); every other method ignores it and relies on target's runtime type.
     */
    public final int kind;
    /**
     * Not final: the (int, boolean) constructor leaves it null, and it can be reassigned later
     * because it is public.
     */
    public Object target;

    /**
     * The caller must pair kind with a target of the type its methods cast to, or the first call
     * throws ClassCastException.
     */
    public TaggedDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public TaggedDelegate(int kind, boolean fresh) {
        this.kind = kind;
    }

    /**
     * Builds the target from kind alone: 5 gives a LinkedHashSet, 12 a ProviderBridge, 29 the
     * LinkedHashMap that addMigration needs, and any other kind a ResultCallback.
     */
    public TaggedDelegate(int kind) {
        this.kind = kind;
        switch (kind) {
            case 5:  target = new LinkedHashSet<>();
                break;
            // kind is assigned above, so the bridge already sees a valid kind when it receives
            // this.
            case 12: target = new ProviderBridge(this);
                break;
            // Becomes a two-level registry: fromVersion maps to a TreeMap of toVersion to
            // migration.
            case 29: target = new LinkedHashMap();
                break;
            default: {
                TimeUnit unit = TimeUnit.MINUTES;
                NumberUtils.checkNotNull(unit, "timeUnit");
                // The runner is shared, so every instance built through this branch uses the same
                // TaskRunners.SHARED.
                target = new ResultCallback(TaskRunners.SHARED, unit);
                break;
            }
        }
    }

    public TaggedDelegate(TextView view) {
        this.kind = 20;
        target = new androidx.emoji2.viewsintegration.EmojiTextViewHelper(view);
    }

    public TaggedDelegate(Context context) {
        this.kind = 21;
        // Holds the application context rather than the given one, so this object does not keep an
        // Activity context alive.
        target = context.getApplicationContext();
    }

    public TaggedDelegate(ClipData clip, int position) {
        this.kind = 11;
        // The ContentInfo builder used afterwards by setFlags, setExtras, setLinkUri and build.
        target = ContentInfoHelper.createBuilder(clip, position);
    }

    @Override
    public void onStart() {
        // Hides the importer's progress first, then re-subscribes the main activity's data and
        // opens the notification batch screen with the importer's repository.
        FileImporter owner = (FileImporter) target;
        owner.progress.finish();
        MainNavigator refresher = owner.callback;
        refresher.mainActivity.subscribeData();
        NotificationBatchActivity.start(owner.activity, owner.repository);
    }

    @Override
    public void openDepot(String data) {
        MainActivity owner = (MainActivity) target;
        // Without a server, or outside the KMyMoney formats that the depot screen needs, the depot
        // is chosen as an account is, and the main screen stays.
        if (!owner.preferences.isConfigured() || !owner.preferences.isKmyEnabled()) {
            onAccountSelected(data, false);
            return;
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing DepotActivity instead of stacking a new
        // one. Finishing the main screen and passing 0, 0 to overridePendingTransition switches
        // screens with no animation.
        owner.drawer.close();
        Intent intent = new Intent(owner, DepotActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("depot", data);
        owner.startActivity(intent);
        owner.finish();
        owner.overridePendingTransition(0, 0);
    }

    @Override
    public void onFinish() {
        // Posts ImportUiRunnable variant 1 to the activity's UI thread instead of touching views
        // from the calling thread.
        AppUtils.runOnUiThread(((FileImporter) target).activity, new ImportUiRunnable(this, 1));
    }

    @Override
    public int getPaddingStart() {
        return ((ExtendedFloatingActionButton) target).getPaddingStart();
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Always WRAP_CONTENT in both dimensions, whatever the target.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public float getScrollFactor() {
        NestedScrollView owner = (NestedScrollView) target;
        // Takes the scaled vertical scroll factor of the view's own context, negated.
        return -androidx.core.view.ViewConfigurationCompat.getScaledVerticalScrollFactor(
                android.view.ViewConfiguration.get(owner.getContext()), owner.getContext());
    }

    @Override
    public int getChildStart(View child) {
        // A child's extent starts at its decorated top minus its top margin, so the margin counts
        // as part of the child. For example, a decorated top of 40 and a margin of 8 give 32.
        // getChildEnd mirrors this at the bottom.
        ItemLayoutParams lp = (ItemLayoutParams) child.getLayoutParams();
        return ItemLayoutManager.getDecoratedTop(child) - lp.topMargin;
    }

    @Override
    public void onMenuModeChange(MenuModel menu) {
        ToolbarHost host = (ToolbarHost) target;
        // While the overflow menu shows, panel 108 is closed. Otherwise the callback must first
        // accept preparing panel 0 with a null view, and only then is panel 108 opened.
        if (host.decor.toolbar.isOverflowMenuShowing()) {
            host.callback.onPanelClosed(108, menu);
        } else if (host.callback.onPreparePanel(0, null, menu)) {
            host.callback.onMenuOpened(108, menu);
        }
    }

    /**
     * Requests a zero-distance smooth scroll on the target; startFling calls this before each new
     * fling.
     */
    @Override
    public void stopFling() {
        ((NestedScrollView) target).smoothScrollBy(0, 0);
    }

    @Override
    public void setFlags(int contentSensitivity) {
        ContentInfoHelper.setFlags((ContentInfo.Builder) target, contentSensitivity);
    }

    /**
     * Target must be the kind-29 LinkedHashMap. Keys are boxed version numbers, so fromVersions
     * keep insertion order and each inner TreeMap keeps its toVersions sorted. Adding 1→2 and then
     * 1→3 yields {1: {2: m12, 3: m13}}.
     */
    public void addMigration(SchemaMigration migration) {
        NumberUtils.checkNotNull(migration, "migration");
        LinkedHashMap map = (LinkedHashMap) target;
        TreeMap migrationsList = (TreeMap) map.get(migration.fromVersion);
        if (migrationsList == null) {
            migrationsList = new TreeMap();
            map.put(migration.fromVersion, migrationsList);
        }
        TreeMap migrations = migrationsList;
        // A second migration with the same from and to versions replaces the first; the
        // replacement is only logged as a warning, not rejected.
        if (migrations.containsKey(migration.toVersion)) {
            String command = "Overriding migration " + migrations.get(migration.toVersion) + " with " + migration;
            Log.w("ROOM", command);
        }
        migrations.put(migration.toVersion, migration);
    }

    /**
     * Always null, for any position.
     */
    public NodeInfo getPlaceholder(int relativePosition) {
        return null;
    }

    /**
     * Always null, for any section.
     */
    public NodeInfo getHeaderPlaceholder(int section) {
        return null;
    }

    public void notifyFragmentChanged() {
        ((androidx.fragment.app.r_2) target).g.N();
    }

    /**
     * Always false, whatever the arguments.
     */
    public boolean handleActionResult(int hierarchy, int i, Bundle i2) {
        return false;
    }

    @Override
    public boolean startFling(float fling) {
        // A velocity of exactly 0 returns false and leaves any current motion running. Otherwise
        // the current motion is stopped and the fling starts with the velocity truncated toward
        // zero, so 1234.7 becomes 1234.
        if (fling == 0) return false;
        stopFling();
        ((NestedScrollView) target).fling((int) fling);
        return true;
    }

    @Override
    public ContentPayload build() {
        // Builds the ContentInfo from the kind-11 builder and wraps it twice, first in MultiHolder
        // and then in ContentPayload.
        return new ContentPayload(new MultiHolder(((ContentInfo.Builder) target).build()));
    }

    @Override
    public ImportOptions createDialog(int from, int to, String formatPattern) {
        ProgressIndicator owner = ((FileImporter) target).progress;
        // The returned options forward progress between from and to, using formatPattern, to the
        // importer's progress indicator.
        return new ProgressForwarder(owner, formatPattern, from, to);
    }

    @Override
    public void d(LoadCallback initializationRunnable) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // With core 0, max 1 and an unbounded deque, tasks run one at a time on at most one
        // thread, extra tasks queue rather than being rejected, and the thread ends after 15 idle
        // seconds.
        ThreadPoolExecutor loadExecutor = new ThreadPoolExecutor(0,
                1,
                15L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque(),
                threadFactory);
        loadExecutor.allowCoreThreadTimeOut(true);
        // BackgroundTask receives the executor along with the callback, so the task itself has
        // access to the pool it runs on.
        loadExecutor.execute(new BackgroundTask(this, initializationRunnable, loadExecutor, 25));
    }

    @Override
    public void onResult(int resultCode, Serializable message) {
        String resultMessage;
        // Maps each known code to its name. Code 9 and any unlisted code give an empty string.
        switch (resultCode) {
            case 1:
                resultMessage = "RESULT_INSTALL_SUCCESS";
                break;
            case 2:
                resultMessage = "RESULT_ALREADY_INSTALLED";
                break;
            case 3:
                resultMessage = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            case 4:
                resultMessage = "RESULT_NOT_WRITABLE";
                break;
            case 5:
                resultMessage = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            case 6:
                resultMessage = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            case 7:
                resultMessage = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                resultMessage = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                resultMessage = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
                resultMessage = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            default:
                resultMessage = "";
                break;
        }
        // Codes 6, 7 and 8 are logged as errors with message cast to Throwable, so for those codes
        // message must be a Throwable or null, or the cast throws. All other codes are logged at
        // debug level and message is not read.
        switch (resultCode) {
            case 6:
            case 7:
            case 8:
                Log.e("ProfileInstaller", resultMessage, (Throwable) message);
                break;

            default:
                Log.d("ProfileInstaller", resultMessage);
        }
        ((ProfileInstallReceiver) target).setResultCode(resultCode);
    }

    @Override
    public boolean perform(View value) {
        switch (kind) {
            case 3:
                // The current item is read from the passed view, but the page change is applied to
                // the target pager.
                ViewPager2 view = (ViewPager2) value;
                int id = view.getCurrentItem();
                ViewPager2 viewPager = (ViewPager2) target;
                // Advances to the item after the view's current one, with smooth scrolling, only
                // when it takes user input. Returns true either way.
                if (viewPager.isUserInputEnabled()) viewPager.setCurrentItem(id + 1, true);
                return true;
            default:
                // Every kind other than 3 expects a SwipeDismissBehavior target.
                SwipeDismissBehavior owner = (SwipeDismissBehavior) target;
                // Returns false, leaving the view untouched, when canSwipeDismissView rejects it.
                if (!owner.canSwipeDismissView(value)) return false;
                boolean isRtl = (value.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
                int swipeDirection = swipeDirectionOf(owner);
                // Slide the view out towards the side it was swiped to.
                boolean isEndToStart = (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl)
                        || (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl);
                // Worked example for a 300-pixel-wide view: END_TO_START in LTR, or START_TO_END
                // in RTL, gives -300. Any other direction, including ANY, gives +300.
                int offset = isEndToStart ? -value.getWidth() : value.getWidth();
                value.offsetLeftAndRight(offset);
                // The view is made fully transparent. The dismiss listener runs only if one is
                // set, and the method returns true either way.
                value.setAlpha(0.0f);
                SwipeDismissBehavior.OnDismissListener listener = owner.getListener();
                if (listener != null) listener.onDismiss(value);
                return true;
        }
    }

    @Override
    public void onUpdated() {
        ((AnalysisActivity) target).refresh();
    }

    public Object createEngine(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Missing providers are skipped, so the list keeps this order and may be empty. When it is
        // empty, only the final call with a null provider runs.
        String[] knownProviders = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
        List<Provider> providers = new ArrayList<>();
        for (String provider : knownProviders) {
            Provider p = Security.getProvider(provider);
            if (p != null) {
                providers.add(p);
            }
        }
        Factory tool = (Factory) target;
        Exception firstFailure = null;
        // Try the preferred providers first, then fall back to the default lookup.
        for (Provider provider : providers) {
            try {
                return tool.create(algorithm, provider);
            } catch (Exception e) {
                // A failing provider does not stop the search; the next one is tried.
                if (firstFailure == null) firstFailure = e;
            }
        }
        // Exceptions from this last attempt propagate to the caller.
        return tool.create(algorithm, null);
    }

    @Override
    public void onDiagnostic() {
        String result = "DIAGNOSTIC_PROFILE_IS_COMPRESSED";
        // Only logs the fixed diagnostic name; no state changes.
        Log.d("ProfileInstaller", result);
    }

    @Override
    public boolean isSuccess(long status) {
        // Status 0xC0000257 is accepted in addition to the wrapped handler's results.
        return status == 3221226071L || ((ShareContext) target).getStatusHandler().isSuccess(status);
    }

    @Override
    public boolean onMenuItemSelected(MenuModel methodName, MenuItem iQueue) {
        // Always false, whatever the item.
        return false;
    }

    @Override
    public int getWidth() {
        ExtendedFloatingActionButton owner = (ExtendedFloatingActionButton) target;
        // The padding terms cancel, so the result equals the measured width. For example, 200 - 16
        // - 12 + 16 + 12 = 200.
        return owner.getMeasuredWidth() - owner.getPaddingStart() - owner.getPaddingEnd() + owner.getPaddingStart() + owner.getPaddingEnd();
    }

    @Override
    public void onAccountSelected(String kind, boolean name) {
        // The String parameter named kind shadows the int field here, so kind in this method is
        // the account name. openDepot also calls this method, with false.
        MainActivity owner = (MainActivity) target;
        // The account is stored as the drawer's pick (AccountClickCallback) and selected before
        // the bookings reload.
        owner.preferences.prefs.edit().putString(owner.preferences.prefKey("default_account"), kind).apply();
        owner.selectAccount(kind);
        owner.bookingLoader.load();
        owner.drawer.close();
    }

    @Override
    public void onImportFile(String kind, boolean value) {
        MainActivity owner = (MainActivity) target;
        // The parameter kind is the String argument, not the field; both arguments go unchanged to
        // the importer's startImport.
        owner.csvPicker.startImport(kind, value);
    }

    @Override
    public int getHeight() {
        // The raw measured height, with no padding adjustment.
        return ((ExtendedFloatingActionButton) target).getMeasuredHeight();
    }

    @Override
    public void setExtras(Bundle iconResName) {
        ContentInfoHelper.setExtras((ContentInfo.Builder) target, iconResName);
    }

    @Override
    public View getChildAt(int position) {
        return ((ItemLayoutManager) target).getChildAt(position);
    }

    @Override
    public void onReset() {
        ((AnalysisActivity) target).refresh();
    }

    @Override
    public int getPaddingEnd() {
        return ((ExtendedFloatingActionButton) target).getPaddingEnd();
    }

    @Override
    public int getParentEnd() {
        ItemLayoutManager layoutManager = (ItemLayoutManager) target;
        // The parent spans getPaddingTop to height minus bottom padding. For example, height 800
        // with paddings 16 and 24 gives 16 to 776.
        return layoutManager.height - layoutManager.getPaddingBottom();
    }

    @Override
    public int getParentStart() {
        return ((ItemLayoutManager) target).getPaddingTop();
    }

    @Override
    public String toString() {
        switch (kind) {
            case 16:
                // Kind 16 expects an int[] target and reports its length.
                return String.format("FeatureTable[lookupListIndiciesCount=%d]", ((int[]) target).length);
            default:
                return super.toString();
        }
    }

    @Override
    public void onError(Exception error) {
        FileImporter owner = (FileImporter) target;
        // The error is always reported first, whether or not an I/O cause is found.
        owner.reportError(error);
        Throwable delegate = error;
        // Walk the cause chain looking for an I/O failure.
        while (delegate != null) {
            if (delegate instanceof IOException) {
                AppUtils.runOnUiThread(owner.activity, new ImportUiRunnable(this, 0));
                break;
            }
            delegate = delegate.getCause() == delegate ? null : delegate.getCause();
        }
    }

    @Override
    public void setLinkUri(Uri data) {
        ContentInfoHelper.setLinkUri((ContentInfo.Builder) target, data);
    }

    @Override
    public void onImportRequested(String pickerTitle) {
        FileImporter owner = ((MainActivity) target).csvPicker;
        AppSettings localSettings = owner.config;
        // The checks run in a fixed order: configured, export target, non-empty KMy path, then no
        // import already running. Each failing check ends the call before any progress is shown.
        // The first two checks show the same message.
        if (!localSettings.isConfigured()) {
            Toast.makeText(owner.activity, R.string.export_no_config, Toast.LENGTH_LONG).show();
            return;
        }
        if (!localSettings.hasExportTarget()) {
            Toast.makeText(owner.activity, R.string.export_no_config, Toast.LENGTH_LONG).show();
            return;
        }
        String bookingsPath = localSettings.getKmyPath();
        if (bookingsPath.isEmpty()) {
            Toast.makeText(owner.activity, R.string.kmy_path_missing, Toast.LENGTH_LONG).show();
            return;
        }
        // Returns here without showing progress whenever blockIfImporting reports true.
        if (ExportJob.blockIfImporting(owner.activity)) return;
        String progressMessage = owner.activity.getString(R.string.import_running_banner);
        owner.progress.startLoading(progressMessage);
        // The import runs on a new plain Thread, and the loading banner is started just before it.
        new Thread(new ImportTask2(owner, bookingsPath, pickerTitle, 0)).start();
    }

    @Override
    public void onEntrySelected(k_2 value) {
        switch (kind) {
            case 7:
                // The label comes from p_2.f and is empty for other entry types. The amount and
                // the planned suffix come only from TimestampedFlag data; otherwise the amount is
                // 0 and no suffix is added.
                String label = (value instanceof p_2) ? ((p_2) value).f : "";
                String tail = "";
                long timestamp = 0L;
                Object data = value.d;
                if (data instanceof TimestampedFlag) {
                    TimestampedFlag layerData = (TimestampedFlag) data;
                    timestamp = layerData.timestamp;
                    if (layerData.positive) {
                        tail = " " + ((CategoryChartActivity) target).getString(R.string.category_planned_suffix);
                    }
                }
                PieChart chart = ((CategoryChartActivity) target).pieChart;
                // The center text reads label, optional suffix, newline, then the formatted
                // amount.
                chart.setCenterText(label + tail + "\n" + AmountFormatter.format(ChartColors.currencyFormat, timestamp));
                ((CategoryChartActivity) target).selectedCategory = label;
                // A label without ':' asks for direct children only. For example, "Food" gives
                // true and "Food:Restaurant" gives false.
                boolean directChildrenOnly = !label.contains(":");
                TransactionRepository host = ((CategoryChartActivity) target).repository;
                long i = ((CategoryChartActivity) target).paidTotal;
                long d = ((CategoryChartActivity) target).plannedTotal;
                DataRepository callback = new DataRepository((CategoryChartActivity) target, label, directChildrenOnly);
                // The category load runs on the repository's executor with the activity's paid and
                // planned totals, and DataRepository receives the result.
                host.executor.execute(new RepositoryTask(host, i, d, callback, 1));
                break;
            default:
                String entryName = (value instanceof p_2) ? ((p_2) value).f : "";
                // Entry data that is not a Long shows as amount 0.
                long entryValue = (value.d instanceof Long) ? (Long) value.d : 0L;
                ((DepotChartActivity) target).pieChart.setCenterText(
                        StringJoin.start(entryName, "\n").append(AmountFormatter.format(ChartColors.currencyFormat, entryValue)).toString());
        }
    }

    @Override
    public void onSelectionCleared() {
        switch (kind) {
            case 7:
                ((CategoryChartActivity) target).pieChart.setCenterText(((CategoryChartActivity) target).filter);
                ((CategoryChartActivity) target).selectedCategory = null;
                ((CategoryChartActivity) target).renderCategories();
                break;
            default:
                ((DepotChartActivity) target).pieChart.setCenterText(((DepotChartActivity) target).centerText);
        }
    }

    @Override
    public int getChildEnd(View child) {
        // Mirror of getChildStart: the decorated bottom plus the bottom margin. For example, 120 +
        // 8 gives 128.
        ItemLayoutParams lp = (ItemLayoutParams) child.getLayoutParams();
        return ItemLayoutManager.getDecoratedBottom(child) + lp.bottomMargin;
    }

    /** SwipeDismissBehavior keeps its swipe direction package-private; read it, else "any". */
    private static int swipeDirectionOf(SwipeDismissBehavior behavior) {
        try {
            // The field is looked up by its name. Any reflective failure falls back to ANY, which
            // makes perform slide the view by a positive offset.
            java.lang.reflect.Field field = SwipeDismissBehavior.class.getDeclaredField("swipeDirection");
            field.setAccessible(true);
            return field.getInt(behavior);
        } catch (ReflectiveOperationException e) {
            return SwipeDismissBehavior.SWIPE_DIRECTION_ANY;
        }
    }
}
