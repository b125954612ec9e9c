package de.obrevik.ausgaben.ui;

import app.db.tasks.TagUtils;
import app.db.tasks.TransactionRepository;
import eventbus.EventBus;
import app.ui.callbacks.AccountListAdapter;
import app.ui.callbacks.AccountManageCallback;
import app.ui.callbacks.AccountReorderCallback;
import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.UiActionRunnable;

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
import i0.q_2;
import i0.r_2;
import i0.t_2;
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

    public int[] rowColors = TagUtils.defaultOrder;
    public RecyclerView recyclerView;

    /**
     * Returns the theme's primary text colour. Falls back to plain black when the attribute
     * resolves to no resource id, as with a literal colour value in the theme; that literal value
     * is then not used.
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
        this.helper = new TransactionRepository(this);
        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ActionClickListener3(3, this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        // With no item animator, rows change and move without animation.
        this.recyclerView.setItemAnimator(null);
        AccountListAdapter adapter = new AccountListAdapter(this);
        this.adapter = adapter;
        this.recyclerView.setAdapter(adapter);
        // Attach the drag-to-reorder touch helper to the list, detaching it from any previous list first.
        u_2 touchHelper = new u_2(new AccountReorderCallback(this));
        RecyclerView view = this.recyclerView;
        RecyclerView attached = touchHelper.r;
        // Attaching to the list it is already on does nothing. Only a different list triggers the
        // detach and re-attach steps.
        if (attached != view) {
            q_2 touchListener = touchHelper.z;
            // Everything registered on the previous list is removed before switching, so the old
            // list stops feeding events to this helper.
            if (attached != null) {
                attached.f0(touchHelper);
                RecyclerView previous = touchHelper.r;
                previous.s.remove(touchListener);
                if (previous.t == touchListener) {
                    previous.t = null;
                }
                ArrayList listeners = touchHelper.r.E;
                if (listeners != null) {
                    listeners.remove(touchHelper);
                }
                ArrayList animations = touchHelper.p;
                for (int i = animations.size() - 1; i >= 0; i--) {
                    r_2 animation = (r_2) animations.get(0);
                    animation.g.cancel();
                    RecyclerView current = touchHelper.r;
                    h0_2 holder = animation.e;
                    touchHelper.m.d(current, holder);
                }
                animations.clear();
                touchHelper.w = null;
                VelocityTracker tracker = touchHelper.t;
                if (tracker != null) {
                    tracker.recycle();
                    touchHelper.t = null;
                }
                t_2 gestureListener = touchHelper.y;
                if (gestureListener != null) {
                    gestureListener.c = false;
                    touchHelper.y = null;
                }
                if (touchHelper.x != null) {
                    touchHelper.x = null;
                }
            }
            // The new list is stored before the block below, because every following step reads it
            // back through touchHelper.r.
            touchHelper.r = view;
            if (view != null) {
                Resources resources = view.getResources();
                // These dimensions are read from the new list's resources on each attach, not once
                // per helper.
                touchHelper.f = resources.getDimension(2131165343);
                touchHelper.g = resources.getDimension(2131165342);
                touchHelper.q = ViewConfiguration.get(touchHelper.r.getContext()).getScaledTouchSlop();
                touchHelper.r.i(touchHelper);
                touchHelper.r.s.add(touchListener);
                RecyclerView target = touchHelper.r;
                // This listener list starts out null on a list, so it is created the first time it
                // is needed.
                if (target.E == null) {
                    target.E = new ArrayList<>();
                }
                target.E.add(touchHelper);
                touchHelper.y = new t_2(touchHelper);
                touchHelper.x = new GestureDetector(touchHelper.r.getContext(), touchHelper.y);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The accounts are reloaded on every resume, not only in onCreate, so changes made on
        // other screens show up after returning here.
        AccountManageCallback callback = new AccountManageCallback(this, 0);
        // The load runs on the event bus executor, keeping database work off the UI thread.
        EventBus eventBus = this.helper.eventBus;
        ((ExecutorService) eventBus.executor).execute(new UiActionRunnable(eventBus, 28, callback));
    }
}
