/*
 * Sets up a vertical RecyclerView fed by AccountListAdapter, with AccountReorderCallback wired in
 * through a touch helper, and re-runs a background task on every resume. onCreate creates the
 * TransactionRepository that onResume later reads, so the activity lifecycle's
 * onCreate-before-onResume order is what keeps that field non-null.
 */
package de.obrevik.ausgaben.ui;

import app.db.tasks.TagUtils;
import app.db.tasks.TransactionRepository;
import eventbus.EventBus;
import app.ui.callbacks.AccountListAdapter;
import app.ui.callbacks.AccountManageCallback;
import app.ui.callbacks.AccountReorderCallback;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.ActivityCallback;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import de.obrevik.ausgaben.R;

import i0.h0_2;
import i0.u_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class AccountManageActivity extends ScaledFontActivity {
    public static final int DEFAULT_ROW_TYPE = 0;
    public TransactionRepository helper;
    public AccountListAdapter adapter;
    public final ArrayList items = new ArrayList();
    public final HashMap itemCache = new HashMap();

    /**
     * Holds the same array object as TagUtils.defaultOrder, not a copy, so writing into its
     * elements would also change the shared default.
     */
    public int[] rowColors = TagUtils.defaultOrder;
    public RecyclerView recyclerView;

    /**
     * Looks up the theme's primary text color; when the attribute yields no resource id
     * (resourceId 0), plain black is used instead.
     */
    public static int resolvePrimaryTextColor(AccountManageActivity accountManageActivity) {
        TypedValue typedValue = new TypedValue();
        accountManageActivity.getTheme().resolveAttribute(android.R.attr.textColorPrimary, typedValue, true);
        int resourceId = typedValue.resourceId;
        return accountManageActivity.getColor(resourceId != 0 ? resourceId : android.R.color.black);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        // Must be set before onResume, which reads its backupService.
        this.helper = new TransactionRepository(this);
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ActionClickListener3(3, this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView;
        // Orientation 1 is vertical; false keeps the first item at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // With no item animator, changes and moves appear at once without animation.
        this.recyclerView.setItemAnimator(null);
        AccountListAdapter adapter = new AccountListAdapter(this);
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        // Attach the drag-to-reorder touch helper to the list, detaching it from any previous list first.
        u_2 touchHelper = new u_2(new AccountReorderCallback(this));
        touchHelper.attachToRecyclerView(this.recyclerView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, handing the callback to the executor held by the repository's
        // backupService instead of doing the work inline.
        AccountManageCallback callback = new AccountManageCallback(this, 0);
        EventBus eventBus = this.helper.backupService;
        ((ExecutorService) eventBus.third).execute(new ActivityCallback(eventBus, 28, callback));
    }
}
