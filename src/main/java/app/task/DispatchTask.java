/*
 * Runs one of thirty jobs chosen by the integer kind, each applied to the single target object;
 * kinds 0 to 28 are matched exactly and every other value reapplies a carousel's alignment. The
 * target must have the type the chosen case casts to, or run throws ClassCastException. Most cases
 * forward to one method. The longer ones recreate an activity through reflection with DeferredTask
 * kinds 0 and 1 posted around it, save discovered SMB hosts to preferences, cache known
 * notification packages, and step spring animations once per frame, reposting through the
 * Choreographer while any remain.
 */
package app.task;

import app.export.BackupTools;
import app.export.ExpenseHelper;
import app.export.ImportCallback;

import app.ui.callbacks.DialogClickListener;
import app.ui.callbacks.SmbSetupController;
import app.ui.callbacks.ReceiptExporter;
import app.ui.callbacks.SplitRowManager;
import app.ui.callbacks.ThemedDialogBuilder;
import app.ui.callbacks.ActivityCallback;
import app.ui.callbacks.FrameController;
import app.ui.callbacks.FilterCallback;
import app.ui.callbacks.ReceiptImporter;
import app.ui.callbacks.MainNavigator;
import app.ui.callbacks.AccountManageCallback;
import app.ui.callbacks.FileImporter;
import app.ui.callbacks.ProgressIndicator;

import booking.BookingEditState;
import common.FrameScheduler;

import I3.AppSettings;
import I3.ColorUtil;


import app.smb2.ServiceDescriptor;

import app.notify.LocationFetcher;
import app.notify.NotificationBufferDb;

import app.util3.AppUtils;


import R5.AmountFormatter;

import app.dialog.ContentHolder;

import animation.DurationScaleListener;
import animation.FrameCallbacks;
import animation.FrameTick;
import animation.MotionState;
import animation.SpringAnimator;
import animation.SpringModel;

import collection.KeyedMap;

import progress.AnimatedProgressBar;
import progress.CompletionTask;
import progress.ProgressEndListener;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.notify.BankNotificationListener;
import de.obrevik.ausgaben.ui.AccountManageActivity;
import de.obrevik.ausgaben.ui.AnalysisActivity;
import de.obrevik.ausgaben.ui.BalanceActivity;
import de.obrevik.ausgaben.ui.BudgetActivity;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.PlaceHistoryActivity;
import de.obrevik.ausgaben.ui.ScheduledChartActivity;
import de.obrevik.ausgaben.ui.SecurityHistoryActivity;

import app.ledger.PermissionHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import app.db.tasks.FrameCallbackProvider;
import app.db.tasks.LedgerQuery;
import app.db.tasks.ScaleListenerHolder;
import app.db.tasks.TransactionRepository;
import app.db.tasks.AnalysisExtraDao;

public final class DispatchTask implements Runnable {
    public final int kind;
    /**
     * Its runtime type depends on kind; kind 3 expects another DispatchTask, kind 12 a
     * BookingEditState and kind 27 a FrameCallbacks.
     */
    public final Object target;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ActivityRecreator_recreate_delegate(target);
                return;
            case 1:
                ImportCallback_onStart_delegate(target);
                return;
            case 2:
                BackupTools.applySettings((AppSettings) ((eventbus.EventBus) target).second);
                return;
            case 3:
                SmbSetupController_onHostsChanged_delegate(target);
                return;
            case 4:
                LocationFetcher_reportLocation_delegate(target);
                return;
            case 5:
                BankNotificationListener_cachePackageNames_delegate(target);
                return;
            case 6:
                AccountManageActivity_lambda_onCreate_delegate(target);
                return;
            case 7:
                AnalysisActivity_lambda_updateZoomControlsVisibility_delegate(target);
                return;
            case 8:
                BalanceActivity_lambda_lambda_refreshBalances_delegate(target);
                return;
            case 9:
                SplitRowManager_onRowsChanged_delegate(target);
                return;
            case 10:
                ExpenseHelper_hideEditor_delegate(target);
                return;
            case 11:
                BudgetActivity_lambda_lambda_refreshBudgetTabs_delegate(target);
                return;
            case 12:
                DepotActivity_lambda_lambda_applyData_delegate(target);
                return;
            case 13:
                LedgerEditDialog_lambda_lambda_obCreateDialog_delegate(target);
                return;
            case 14:
                AccountDao_lambda_show_delegate(target);
                return;
            case 15:
                AmountFormatter_lambda_attach_delegate(target);
                return;
            case 16:
                FileImporter_lambda_onImportComplete_delegate(target);
                return;
            case 17:
                AutoCompleteTextView_lambda_onApplyWindowInsets_delegate(target);
                return;
            case 18:
                PlaceHistoryActivity_lambda_lambda_refreshEntries_delegate(target);
                return;
            case 19:
                ReceiptExporter_lambda_showCancelDialog_delegate(target);
                return;
            case 20:
                ScheduledChartActivity_lambda_updateZoomControlsVisibility_delegate(target);
                return;
            case 21:
                PermissionHelper_clearAnimations_delegate(target);
                return;
            case 22:
                SecurityHistoryActivity_lambda_lambda_applyData_delegate(target);
                return;
            case 23:
                HomeActivity_lambda_lambda_handleLockAfterResume_delegate(target);
                return;
            case 24:
                FrameController_lambda_refreshToolbar_delegate(target);
                return;
            case 25:
                ReceiptImporter_lambda_start_delegate(target);
                return;
            case 26:
                ViewHolder_lambda_attachView_delegate(target);
                return;
            case 27:
                AnimationHandler_doAnimationFrame_delegate(target);
                return;
            case 28:
                MaterialButton_markInputChanged_delegate(target);
                return;
            default:
                CarouselLayoutManager_lambda_updateChildProperties_delegate(target);
                return;
        }
    }

    private void ActivityRecreator_recreate_delegate(Object arg0) { Activity activity = (Activity) arg0;

    // A finishing activity is not recreated at all.
    if (activity.isFinishing()) {
      return;
    }

    int sdk = Build.VERSION.SDK_INT;
    // API 28 and later recreate directly, without any reflection.
    if (sdk >= 28) {
      activity.recreate();
      return;
    }

    // API 26 and 27 relaunch through requestRelaunchActivity on the activity thread
    boolean needsRelaunch = sdk == 26 || sdk == 27;
    Method requestRelaunch = RecreateHelper.requestRelaunchActivity;
    // The reflective route needs the relaunch method on API 26 and 27, and one of the two stop
    // methods on every level below 28; when either is missing the code falls through to the plain
    // recreate at the end.
    if ((!needsRelaunch || requestRelaunch != null)
        && (RecreateHelper.performStopActivity2Params != null || RecreateHelper.performStopActivity3Params != null)) {
      try {
        Object token = RecreateHelper.tokenField.get(activity);
        if (token != null) {
          Object activityThread = RecreateHelper.mainThreadField.get(activity);
          if (activityThread != null) {
            Application application = activity.getApplication();
            // The callbacks are registered before the relaunch; the handler then runs the posted
            // kind 0 task, which stores the token, before the kind 1 task, which unregisters them,
            // so they are removed only after the recreation step.
            RecreateLifecycleCallbacks callbacks = new RecreateLifecycleCallbacks(activity);
            application.registerActivityLifecycleCallbacks(callbacks);
            Handler handler = RecreateHelper.mainHandler;
            handler.post(new DeferredTask(callbacks, 0, token));
            try {
              if (needsRelaunch) {
                // Nine reflective arguments: the token, an int 0 and three Boolean.FALSE values,
                // with the rest null; any exception from invoke still reaches the finally.
                requestRelaunch.invoke(activityThread, new Object[] {
                    token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE});
              } else {
                activity.recreate();
              }
            } finally {
              // Posted in finally so the callbacks are unregistered even when the relaunch throws.
              handler.post(new DeferredTask(application, callbacks, false, 1));
            }
            return;
          }
        }
      } catch (Throwable ignored) {
      }
    }
    // Reached when a reflective handle, the token or the activity thread is missing, or when any
    // step threw.
    activity.recreate();

  }

    private void ImportCallback_onStart_delegate(Object arg0) { ((ImportCallback) arg0).onStart();
  }

    /**
     * The target is a second DispatchTask whose own target is the controller; nothing is saved if
     * its activity is finishing.
     */
    private void SmbSetupController_onHostsChanged_delegate(Object arg0) { SmbSetupController smbTab = (SmbSetupController) ((DispatchTask) arg0).target;
        if (smbTab.activity.isFinishing()) return;
        smbTab.loadingView.setVisibility(View.GONE);
        ArrayList<ServiceDescriptor> services = smbTab.hosts;
        smbTab.emptyText.setVisibility(services.isEmpty() ? View.VISIBLE : View.GONE);

        // Store up to ten hosts as "name|host|description|order" lines
        AppSettings smbPrefs = smbTab.prefs;
        List<String[]> rows = new ArrayList<>();
        for (ServiceDescriptor svc : services) {
            // Each row holds the display name, the host (taken from summary), the description and
            // the order, with order blank when not positive: order 3 gives "3" and order 0 gives
            // "".
            rows.add(new String[]{svc.name, svc.summary, svc.description, svc.order > 0 ? String.valueOf(svc.order) : ""});
        }
        StringBuilder sb = new StringBuilder();
        int added = 0;
        for (String[] row : rows) {
            // Rows without a host are skipped, and so are hosts containing '|', because that
            // character separates the fields; in the other fields it is replaced by a space.
            if (row.length < 2 || row[1] == null || row[1].isEmpty()) continue;
            if (row[1].indexOf('|') >= 0) continue;
            // The limit check comes after the skips, so rejected rows never count; with 12 valid
            // hosts only the first 10 are stored, one per line.
            if (added >= 10) break;
            if (sb.length() > 0) sb.append('\n');
            // An empty name falls back to the host, so name "" with host "nas" and no description
            // or order becomes "nas|nas||".
            String dispName = (row[0] != null && !row[0].isEmpty())
                    ? row[0].replace('|', ' ') : row[1];
            String hostname = row[1];
            String shareDesc = (row.length > 2 && row[2] != null) ? row[2].replace('|', ' ') : "";
            String order = (row.length > 3 && row[3] != null) ? row[3].replace('|', ' ') : "";
            sb.append(dispName).append('|').append(hostname).append('|').append(shareDesc).append('|').append(order);
            added++;
        }
        // Always written, so an empty host list replaces any saved list with an empty string;
        // apply writes asynchronously.
        smbPrefs.prefs.edit().putString("smb_known_hosts", sb.toString()).apply();
    }

    private void LocationFetcher_reportLocation_delegate(Object arg0) { ((LocationFetcher) arg0).reportLocation();
  }

    private void BankNotificationListener_cachePackageNames_delegate(Object arg0) { BankNotificationListener context1 = (BankNotificationListener) arg0;
        // A RuntimeException inside skips the rest of this block, but purgeExpired after the catch
        // still runs.
        try {
            // Open every DAO once, then cache the known notification packages
            java.util.concurrent.Executors.newSingleThreadExecutor();
            new android.os.Handler(android.os.Looper.getMainLooper());
            Context appContext = context1.getApplicationContext();
            AppDatabase db = AppDatabase.getInstance(context1);
            db.getBookingDao();
            db.getActionModeCallbackAdapter();
            db.getStateHolder();
            db.getLayoutHelper();
            db.getSparseIndexTable();
            db.getAccountDao2();
            db.getPlacesStore();
            db.getDataHolder();
            db.getSyntaxHelper();
            db.getTaggedDelegate();
            db.getCorrectionDao();
            db.getWebDavStore();
            db.getPager();
            db.getFileStorage();
            db.getAccountProvider();
            db.getAccountDao();
            db.getStatementTemplates();

            Context ctx = appContext.getApplicationContext();
            AnalysisExtraDao dao = db.getAnalysisExtraDao();
            SharedPreferences cachePrefs = ctx.getApplicationContext().getSharedPreferences("notify_known_apps", 0);
            // The set is stored under the key from ColorUtil built with 1, in the
            // "notify_known_apps" preferences file opened in private mode (0).
            String cacheKey = new ColorUtil(ctx, 1).getKey();
            LedgerQuery query = new LedgerQuery(15);
            // Query 15 runs through AppUtils on the DAO's database; copying its list into a
            // HashSet drops duplicate package names before saving.
            List packageList = (List) AppUtils.runInDatabase(dao.database, true, false, query);
            HashSet<String> packageSet = new HashSet<>(packageList);
            cachePrefs.edit().putStringSet(cacheKey, new HashSet<>(packageSet)).apply();
        } catch (RuntimeException ignored) {
        }
        NotificationBufferDb.purgeExpired(context1);
    }

    private void AccountManageActivity_lambda_onCreate_delegate(Object arg0) { AccountManageActivity activity = (AccountManageActivity) arg0;
        TransactionRepository repository = activity.helper;
        AccountManageCallback callback = new AccountManageCallback(activity, 0);
        eventbus.EventBus backupService = repository.backupService;
        // The AccountManageCallback is wrapped as ActivityCallback kind 28 and submitted to the
        // executor held in the backup service's third slot.
        ActivityCallback action = new ActivityCallback(backupService, 28, callback);
        ((ExecutorService) backupService.third).execute(action);
    }

    private void AnalysisActivity_lambda_updateZoomControlsVisibility_delegate(Object arg0) { AnalysisActivity activity = (AnalysisActivity) arg0;
        // Controls are hidden without data or when the right edge is within 0.5 of maxX: with maxX
        // 12, a highest visible x of 11.6 hides them and 11.4 shows them.
        if (activity.chart.getData() == null) {
            activity.zoomControls.setVisible(false);
        } else if (activity.chart.getHighestVisibleX() >= activity.maxX - 0.5f) {
            activity.zoomControls.setVisible(false);
        } else {
            activity.zoomControls.setVisible(true);
        }
    }

    private void BalanceActivity_lambda_lambda_refreshBalances_delegate(Object arg0) { ((BalanceActivity) arg0).refreshBalances();
  }

    private void SplitRowManager_onRowsChanged_delegate(Object arg0) { ((SplitRowManager) arg0).onRowsChanged();
  }

    private void ExpenseHelper_hideEditor_delegate(Object arg0) { ((ExpenseHelper) arg0).closeEditor();
    }

    private void BudgetActivity_lambda_lambda_refreshBudgetTabs_delegate(Object arg0) { ((BudgetActivity) arg0).refreshBudgetTabs();
    }

    /**
     * The target is a BookingEditState whose owner is the activity; the loading view is hidden
     * before the long toast is shown.
     */
    private void DepotActivity_lambda_lambda_applyData_delegate(Object arg0) { DepotActivity activity = (DepotActivity) ((BookingEditState) arg0).owner;
        activity.loadingView.hide();
        Toast.makeText(activity, R.string.kmy_account_not_found, Toast.LENGTH_LONG).show();
    }

    /**
     * Clicks the BUTTON_POSITIVE button from code, so its click handling runs as if it were
     * tapped.
     */
    private void LedgerEditDialog_lambda_lambda_obCreateDialog_delegate(Object arg0) { ((f.j_2) arg0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
  }

    private void AccountDao_lambda_show_delegate(Object arg0) { ((ProgressIndicator) arg0).hide();
  }

    private void AmountFormatter_lambda_attach_delegate(Object arg0) { AmountFormatter.applyAmountFormat((EditText) arg0);
  }

    /**
     * Hides the progress, then invalidates the main activity's options menu so it is rebuilt.
     */
    private void FileImporter_lambda_onImportComplete_delegate(Object arg0) { FileImporter handler = (FileImporter) arg0;
        handler.progress.hide();
        MainNavigator callback = handler.callback;
        callback.mainActivity.invalidateOptionsMenu();
    }

    /**
     * Runs only when the padding tag is set and the field is empty; a non-filterable adapter shows
     * the dropdown at once, while a filterable one is first filtered with "" and FilterCallback
     * receives the result.
     */
    private void AutoCompleteTextView_lambda_onApplyWindowInsets_delegate(Object arg0) { AutoCompleteTextView owner = (AutoCompleteTextView) arg0;
        if (owner.getTag(R.id.single_vertical_padding_custom_padding) == null) return;
        if (owner.getText().length() != 0) return;
        ListAdapter adapter = owner.getAdapter();
        if (!(adapter instanceof Filterable)) {
            owner.showDropDown();
            return;
        }
        Filter filter = ((Filterable) adapter).getFilter();
        filter.filter("", new FilterCallback(owner));
    }

    private void PlaceHistoryActivity_lambda_lambda_refreshEntries_delegate(Object arg0) { ((PlaceHistoryActivity) arg0).loadEntries();
  }

    /**
     * No dialog is shown when running is null; the cancel action passes that flag to
     * DialogClickListener kind 3, and the keep-running action has no listener.
     */
    private void ReceiptExporter_lambda_showCancelDialog_delegate(Object arg0) { ReceiptExporter owner = (ReceiptExporter) arg0;
        AtomicBoolean cancelled = owner.running;
        if (cancelled == null) return;
        ThemedDialogBuilder dialogBuilder = new ThemedDialogBuilder(owner.activity);
        dialogBuilder.setTitleRes(R.string.receipt_export_title);
        dialogBuilder.setMessageRes(R.string.receipt_export_cancel_ask);
        dialogBuilder.setPositiveAction(R.string.receipt_export_cancel,
                new DialogClickListener(owner, 3, cancelled));
        dialogBuilder.setNegativeAction(R.string.receipt_export_keep_running, null);
        dialogBuilder.show();
    }

    private void ScheduledChartActivity_lambda_updateZoomControlsVisibility_delegate(Object arg0) { ScheduledChartActivity activity = (ScheduledChartActivity) arg0;
        // Same check as the analysis chart but at the left edge: a lowest visible x of 0.5 or less
        // hides the controls, so 0.4 hides them and 0.6 shows them.
        if (activity.chart.getData() == null) {
            activity.zoomControls.setVisible(false);
        } else if (activity.chart.getLowestVisibleX() <= 0.5f) {
            activity.zoomControls.setVisible(false);
        } else {
            activity.zoomControls.setVisible(true);
        }
    }

    private void PermissionHelper_clearAnimations_delegate(Object arg0) { PermissionHelper.clearAnimations((RecyclerView) arg0);
  }

    private void SecurityHistoryActivity_lambda_lambda_applyData_delegate(Object arg0) { ((SecurityHistoryActivity) arg0).loadHistory();
  }

    /**
     * Clearing FLAG_KEEP_SCREEN_ON lets the display turn off again on its normal timeout.
     */
    private void HomeActivity_lambda_lambda_handleLockAfterResume_delegate(Object arg0) { ((Window) arg0).clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

    private void FrameController_lambda_refreshToolbar_delegate(Object arg0) { ((FrameController) arg0).refreshToolbar();
  }

    private void ReceiptImporter_lambda_start_delegate(Object arg0) { ((ReceiptImporter) arg0).promptDate();
  }

    /**
     * A view that still has a parent cannot be added to another ViewGroup, so it is detached
     * first; a parent that is not a ViewGroup is left alone.
     */
    private void ViewHolder_lambda_attachView_delegate(Object arg0) { View view = ((ContentHolder) arg0).view;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Steps every spring animation once: frameTime and currentTime are both read from
     * uptimeMillis, null slots left by animations that ended earlier are skipped, and the list
     * size is reread on each pass.
     */
    private void AnimationHandler_doAnimationFrame_delegate(Object arg0) { FrameCallbackProvider provider = ((FrameCallbacks) arg0).provider;
    long frameTime = SystemClock.uptimeMillis();
    FrameCallbacks callbacks = (FrameCallbacks) provider.callbacks;
    long currentTime = SystemClock.uptimeMillis();
    for (int i = 0; i < callbacks.animations.size(); i++) {
      SpringAnimator animator = (SpringAnimator) callbacks.animations.get(i);
      if (animator == null) {
        continue;
      }
      // Animations with a pending start delay are skipped until their start time has passed
      KeyedMap delayedStarts = callbacks.delayedStartTimes;
      Long startTime = (Long) delayedStarts.get(animator);
      if (startTime != null) {
        // A start time equal to now still waits; once it has passed, the entry is removed so later
        // frames skip this check.
        if (startTime >= currentTime) {
          continue;
        }
        delayedStarts.remove(animator);
      }
      long lastFrameTime = animator.lastFrameTime;
      // A zero lastFrameTime marks the first frame after a start: the time is recorded and the
      // current value applied without stepping the spring.
      if (lastFrameTime == 0L) {
        animator.lastFrameTime = frameTime;
        animator.applyValue(animator.value);
        continue;
      }
      animator.lastFrameTime = frameTime;
      float durationScale = SpringAnimator.getHandler().durationScale;
      // Elapsed time is divided by the duration scale, so 16 ms at scale 0.5 becomes 32 ms; a
      // scale of 0 gives Integer.MAX_VALUE ms instead of dividing by zero.
      long deltaT = durationScale == 0.0F ? 2147483647L : (long) ((frameTime - lastFrameTime) / durationScale);
      boolean finished;
      if (animator.endRequested) {
        float pendingPosition = animator.pendingPosition;
        // Float.MAX_VALUE in pendingPosition means no new target is waiting; a waiting one becomes
        // the final position before the value snaps to it.
        if (pendingPosition != Float.MAX_VALUE) {
          animator.spring.finalPosition = pendingPosition;
          animator.pendingPosition = Float.MAX_VALUE;
        }
        animator.value = (float) animator.spring.finalPosition;
        animator.velocity = 0.0F;
        animator.endRequested = false;
        finished = true;
      } else {
        if (animator.pendingPosition != Float.MAX_VALUE) {
          // Run half the step towards the old target, then half towards the new one
          SpringModel spring = animator.spring;
          // Integer halving drops an odd millisecond: a 33 ms step runs as two 16 ms steps.
          long halfDelta = deltaT / 2L;
          MotionState halfway = spring.update(animator.value, animator.velocity, halfDelta);
          SpringModel retargeted = animator.spring;
          retargeted.finalPosition = animator.pendingPosition;
          animator.pendingPosition = Float.MAX_VALUE;
          MotionState next = retargeted.update(halfway.value, halfway.velocity, halfDelta);
          animator.value = next.value;
          animator.velocity = next.velocity;
        } else {
          MotionState next = animator.spring.update(animator.value, animator.velocity, deltaT);
          animator.value = next.value;
          animator.velocity = next.velocity;
        }
        // Clamps the value into the finite float range.
        animator.value = Math.max(animator.value, -Float.MAX_VALUE);
        animator.value = Math.min(animator.value, Float.MAX_VALUE);
        float value = animator.value;
        float velocity = animator.velocity;
        SpringModel spring = animator.spring;
        // Settled only when both speed and distance from the target are under the spring's
        // thresholds; the value then snaps exactly to the target with zero velocity.
        if (Math.abs(velocity) < spring.velocityThreshold
            && Math.abs(value - (float) spring.finalPosition) < spring.valueThreshold) {
          animator.value = (float) animator.spring.finalPosition;
          animator.velocity = 0.0F;
          finished = true;
        } else {
          finished = false;
        }
      }
      animator.value = Math.min(animator.value, Float.MAX_VALUE);
      animator.value = Math.max(animator.value, -Float.MAX_VALUE);
      animator.applyValue(animator.value);
      if (!finished) {
        continue;
      }
      // The slot is set to null rather than removed so the indices of the running loop stay valid;
      // listDirty marks the list for compaction after the loop.
      animator.running = false;
      FrameCallbacks global = SpringAnimator.getHandler();
      global.delayedStartTimes.remove(animator);
      ArrayList active = global.animations;
      int index = active.indexOf(animator);
      if (index >= 0) {
        active.set(index, null);
        global.listDirty = true;
      }
      // Resetting these makes a later start behave as a fresh first frame.
      animator.lastFrameTime = 0L;
      animator.startValueIsSet = false;
      ArrayList listeners = animator.endListeners;
      for (int j = 0; j < listeners.size(); j++) {
        if (listeners.get(j) != null) {
          AnimatedProgressBar bar = ((ProgressEndListener) listeners.get(j)).progressBar;
          // Level 10000 is a drawable's full level, so listeners act only when the bar is
          // complete; a bar that is not visible only has its pendingRunnable cancelled.
          if (bar.getProgressDrawable() != null && bar.getProgressDrawable().getLevel() == 10000) {
            if (bar.getVisibility() != View.VISIBLE) {
              bar.removeCallbacks(bar.pendingRunnable);
            } else {
              // Keep the bar visible for at least its minimum show time
              CompletionTask completion = bar.completionTask;
              bar.removeCallbacks(completion);
              long elapsed = SystemClock.uptimeMillis() - bar.shownAt;
              long minShowTime = bar.minShowTime;
              // With a minimum show time of 500 ms and 200 ms elapsed, completion is posted to run
              // 300 ms later.
              if (elapsed >= minShowTime) {
                completion.run();
              } else {
                bar.postDelayed(completion, minShowTime - elapsed);
              }
            }
          }
        }
      }
      // Null listener slots are removed back to front so removals don't shift entries still to be
      // checked.
      for (int j = listeners.size() - 1; j >= 0; j--) {
        if (listeners.get(j) == null) {
          listeners.remove(j);
        }
      }
    }
    ArrayList animations = callbacks.animations;
    if (callbacks.listDirty) {
      for (int i = animations.size() - 1; i >= 0; i--) {
        if (animations.get(i) == null) {
          animations.remove(i);
        }
      }
      // With no animations left on API 33 or later, the duration scale listener is unregistered
      // and the holder cleared.
      if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
        ScaleListenerHolder holder = callbacks.scaleListenerHolder;
        ValueAnimator.unregisterDurationScaleChangeListener((DurationScaleListener) holder.listener);
        holder.listener = null;
      }
      callbacks.listDirty = false;
    }
    // A new frame callback is posted only while animations remain, so the loop stops by itself
    // once the list is empty.
    if (animations.size() > 0) {
      FrameScheduler scheduler = callbacks.scheduler;
      DispatchTask frameRunnable = callbacks.frameRunnable;
      FrameTick tick = new FrameTick(frameRunnable);
      ((Choreographer) scheduler.choreographer).postFrameCallback(tick);
    }
  }

    private void MaterialButton_markInputChanged_delegate(Object arg0) { MaterialButton button = (MaterialButton) arg0;
    // Recomputes the button's drawable state from its current view state.
    button.refreshDrawableState();
  }

    private void CarouselLayoutManager_lambda_updateChildProperties_delegate(Object arg0) { CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) arg0;
      // Passes the current alignment back to its setter, rerunning the setter's work without
      // changing the value.
      carouselLayoutManager.setCarouselAlignment(carouselLayoutManager.getCarouselAlignment());
  }

}
