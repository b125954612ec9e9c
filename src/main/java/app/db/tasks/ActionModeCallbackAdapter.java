package app.db.tasks;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.auth.AuthException;
import app.crypto.CryptoUtils;
import app.digest.Digest;
import app.errors.DigestException;
import eventbus.EventBus;
import app.security.ErrorTranslator;
import session.Session;
import app.ui.delegate.ActionBarState;
import app.ui.delegate.HideListener;
import app.ui.menu.MenuBuilder;
import app.ui.menu.MenuWrapper;
import app.ui.view.ViewAnimator;
import app.ui.view.ViewCompatHolder;
import app.ui.view.ViewGroupCompat;
import collection.SimpleMap;
import mode.ActionModeWrapper;
import mode.SupportActionMode;

public final class ActionModeCallbackAdapter {

    public Object lock;
    public Object cache;

    public ActionModeCallbackAdapter( Object lock, Object cache ) {
        this.lock = lock;
        this.cache = cache;
    }

    public ActionModeCallbackAdapter() {
        this.lock = new ReentrantLock();
        this.cache = new HashMap<>();
    }

    public ActionModeCallbackAdapter( int variant ) {}

    /**
     * Hashes the password with MD4, then passes the digest, the user and the domain bytes to
     * computeResponse, keyed by the object in cache.
     */
    public byte[] hashCredentials( String password, String user, String domain ) {
        // Valid only when cache holds an ErrorTranslator, which the no-argument constructor never
        // sets up.
        ErrorTranslator hmac = (ErrorTranslator) this.cache;

        byte[] ntlmHash;
        byte[] userBytes;
        byte[] domainBytes;

        // A null password is hashed as an empty one instead of failing.
        password = password == null ? "" : password;
        // userBytes holds the password bytes only until the user name replaces them below.
        userBytes = password.getBytes( CryptoUtils.charset );

        try {
            Digest md4 = new Digest( "MD4" );
            md4.digest( userBytes );
            ntlmHash = md4.computeDigest();
        }

        catch ( DigestException ex ) {
            // Digest failures leave as AuthException, so callers handle one exception type.
            throw new AuthException( ex );
        }

        // Only the user name is upper-cased; the domain keeps its case.
        user = user.toUpperCase();

        userBytes = user == null ? new byte[ 0 ] : user.getBytes( CryptoUtils.charset );
        domainBytes = domain == null ? new byte[ 0 ] : domain.getBytes( CryptoUtils.charset );

        return CryptoUtils.computeResponse( hmac, ntlmHash, userBytes, domainBytes );
    }

    // methods
    public Session getCachedEntry( Long id ) {
        ReentrantLock lock = (ReentrantLock) this.lock;
        lock.lock();

        try {
            HashMap<Long, Session> map = (HashMap<Long, Session>) this.cache;
            return map.get( id );
        }

        finally {
            lock.unlock();
        }
    }

    public void finishActionMode( SupportActionMode mode ) {
        // Here lock and cache hold different types than in the other methods, so the constructor
        // used decides which methods work.
        EventBus     bus      = (EventBus) this.lock;
        ActionModeWrapper wrapper = bus.getActionModeWrapper( mode );

        ( (ActionMode.Callback) bus.second ).onDestroyActionMode( wrapper );

        ActionBarState container = (ActionBarState) this.cache;

        // Drops a queued hide so it cannot run after the mode has finished.
        if ( container.hidePending != null ) {
            View decorView = container.window.getDecorView();
            decorView.removeCallbacks( container.hideRunnable );
        }

        if ( container.actionView != null ) {
            ViewAnimator animation = container.animator;

            // Cancelling first keeps two fades from running on the same view at once.
            if ( animation != null ) {
                animation.cancel();
            }

            animation = ViewCompatHolder.animate( container.actionView );
            animation.setAlpha( 0.0F );

            container.animator = animation;
            animation.setListener( new HideListener( 2, this ) );
        }

        container.callback = null;
        ViewGroupCompat.setTransitionGroup( container.decorGroup );
        container.finishCleanup();
    }

    /**
     * The MenuWrapper is stored in holder, so the same MenuBuilder gets the same wrapper on every
     * prepare.
     */
    public boolean prepareActionMode( SupportActionMode mode, MenuBuilder menu ) {
        ViewGroupCompat.setTransitionGroup( ( (ActionBarState) this.cache ).decorGroup );
        EventBus     bus      = (EventBus) this.lock;
        ActionModeWrapper wrapper = bus.getActionModeWrapper( mode );
        SimpleMap  holder   = (SimpleMap) bus.fourth;
        Menu       wrapped  = (Menu) holder.get( menu );

        if ( wrapped == null ) {
            wrapped = new MenuWrapper( (Context) bus.third, menu );
            holder.put( menu, wrapped );
        }

        return ( (ActionMode.Callback) bus.second ).onPrepareActionMode( wrapper, wrapped );
    }

}
