/*
 * Runs one of several small jobs chosen by the integer kind fixed at construction, applying it to
 * the stored owner and payload. The three constructors differ only in argument order, and the one
 * taking an AdapterOwner always sets kind 6. Kinds 0 and 1 are posted as a pair around an activity
 * recreation: the first gives the callbacks object its token, and the second unregisters that
 * object from the Application. Any kind outside 0 to 6 runs an executor loop that reuses this
 * object, replacing payload with each next task.
 */
package app.task;

import app.io.MultiHolder;

import fonts.FontCallback;

import consumers.ValueConsumer;

import tiles.PooledBitmapDrawable;
import tiles.RecycledBitmaps;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import recycler.HolderItem;
import recycler.AdapterOwner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;

import dispatch.ErrorLogger;
import dispatch.TaskDispatcher;

import context.EmptyContext;

import scheduling.LimitedExecutor;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object owner;
    /**
     * Not final because the executor loop swaps in each next Runnable, so the same object is
     * reused for a whole run of tasks.
     */
    public Object payload;

    public DeferredTask(Object payload, int kind, Object owner) {
        this.kind = kind;
        this.payload = payload;
        this.owner = owner;
    }

    /**
     * The boolean is never read; it only keeps this signature apart from the first constructor,
     * which takes the payload first.
     */
    public DeferredTask(Object owner, Object payload, boolean ignored, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    public DeferredTask(AdapterOwner owner, HolderItem payload, int unused) {
        this.kind = 6;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Cases 0 to 6 are matched exactly; every other value, such as 7, falls to the executor
        // loop.
        switch (kind) {
            case 0:
                Activity$4_run_delegate();
                return;
            case 1:
                Application_unregisterActivityLifecycleCallbacks_delegate();
                return;
            case 2:
                Activity$3_run_delegate();
                return;
            case 3:
                TypefaceCompat$2_run_delegate();
                return;
            case 4:
                ImageFetcher$1_lambda_postConnect_delegate();
                return;
            case 5:
                BitmapPool_lambda_lambda_loadChainInto_delegate();
                return;
            case 6:
                AdapterImpl$4_run_delegate();
                return;
            default:
                ThreadPerTaskExecutor$1_lambda_loop_delegate();
                return;
        }
    }

    private void Activity$4_run_delegate() { ((RecreateLifecycleCallbacks) payload).recreatingToken = owner;
  }

    private void Application_unregisterActivityLifecycleCallbacks_delegate() { ((Application) owner).unregisterActivityLifecycleCallbacks((RecreateLifecycleCallbacks) payload);
  }

    /**
     * Prefers the three-parameter stop method and uses the two-parameter one only when that is
     * null; either is invoked reflectively on owner with payload and false.
     */
    private void Activity$3_run_delegate() { try {
      Method performStop = RecreateHelper.performStopActivity3Params;
      if (performStop != null) {
        performStop.invoke(owner, payload, Boolean.FALSE, "AppCompat recreation");
      } else {
        RecreateHelper.performStopActivity2Params.invoke(owner, payload, Boolean.FALSE);
      }
    } catch (RuntimeException var5) {
    // Only a RuntimeException of exactly that class whose message starts with "Unable to stop" is
    // rethrown; subclasses and other messages end here silently, and any other Throwable is
    // logged.
    if (var5.getClass() == RuntimeException.class && var5.getMessage() != null && var5.getMessage().startsWith("Unable to stop")) {
      throw var5;
    }
  } catch (Throwable var6) {
    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", var6);
  }

  }

    private void TypefaceCompat$2_run_delegate() { FontCallback callback = (FontCallback) ((MultiHolder) payload).value;
    if (callback != null) {
      callback.onTypefaceReady((Typeface) owner);
    }
  }

    private void ImageFetcher$1_lambda_postConnect_delegate() { ((ValueConsumer) payload).accept(owner);
  }

    private void BitmapPool_lambda_lambda_loadChainInto_delegate() { RecycledBitmaps pool = (RecycledBitmaps) owner;
    Drawable drawable = (Drawable) payload;
    if (drawable != null && drawable instanceof PooledBitmapDrawable) {
      PooledBitmapDrawable pooled = (PooledBitmapDrawable) drawable;
      Bitmap bitmap;
      // Only drawables that are no longer in use give their bitmap back
      synchronized (pooled) {
        if (pooled.useCount == 0) {
          pooled.reclaimed = true;
          bitmap = pooled.getBitmap();
        } else {
          bitmap = null;
        }
      }
      // A drawable still in use yields null and nothing happens; a reclaimed bitmap that is
      // recycled, immutable or without a config is logged and dropped instead of pooled.
      if (bitmap != null && !bitmap.isRecycled() && bitmap.isMutable() && bitmap.getConfig() != null) {
        LinkedList bitmaps = pool.bitmaps;
        synchronized (bitmaps) {
          pool.bitmaps.addLast(bitmap);
        }
      } else if (bitmap != null) {
        Log.d("OsmDroid", "Rejected bitmap from being added to BitmapPool.");
      }
    }
  }

    /**
     * Polls by reposting itself: it stops once the view is detached, the item is overridden or has
     * no adapter position (-1), or when no animator is running and every pending item has ended;
     * otherwise it posts itself again.
     */
    private void AdapterImpl$4_run_delegate() { AdapterOwner adapterOwner = (AdapterOwner) owner;
    RecyclerView recyclerView = adapterOwner.recyclerView;
    if (recyclerView != null && recyclerView.isAttachedToWindow()) {
      HolderItem item = (HolderItem) payload;
      if (!item.overridden && item.viewHolder.getAdapterPosition() != -1) {
        RecyclerView.ItemAnimator itemAnimator = adapterOwner.recyclerView.getItemAnimator();
        if (itemAnimator == null || !itemAnimator.isRunning()) {
          // Nothing to wait for once every pending item has ended
          ArrayList pending = adapterOwner.pending;
          int size = pending.size();
          boolean anyActive = false;
          for (int i = 0; i < size; i++) {
            if (!((HolderItem) pending.get(i)).ended) {
              anyActive = true;
              break;
            }
          }
          if (!anyActive) {
            return;
          }
        }
        adapterOwner.recyclerView.post(this);
      }
    }
  }

    /**
     * Runs tasks back to back on one worker; a failing task is reported and the loop moves on
     * rather than stopping.
     */
    private void ThreadPerTaskExecutor$1_lambda_loop_delegate() { int count = 0;
    while (true) {
      try {
        ((Runnable) payload).run();
      } catch (Throwable error) {
        ErrorLogger.report(EmptyContext.INSTANCE, error);
      }
      LimitedExecutor executor = (LimitedExecutor) owner;
      Runnable next = executor.nextTask();
      if (next == null) {
        return;
      }
      payload = next;
      // After 16 tasks in a row, hand the worker back to the dispatcher if it wants that
      if (++count >= 16) {
        TaskDispatcher dispatcher = executor.dispatcher;
        if (dispatcher.needsDispatch()) {
          dispatcher.dispatch(executor, this);
          return;
        }
      }
    }
  }

}
