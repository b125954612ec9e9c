/*
 * Concrete form of AppDatabase that supplies the open helper, the table names and the per-class
 * maps the base class asks for, and builds each of the eighteen helper objects on first request.
 * Every getter uses double-checked locking on its own volatile field with this instance as the
 * monitor, so each helper is created at most once per database object and then shared by all
 * callers. Helpers without a suitable constructor are wired on a local variable and published to
 * the field only when complete. The same 25 table names appear in both e() and c(), written out
 * separately.
 */
package de.obrevik.ausgaben.db;

import androidx.emoji2.text.g;

import app.ledger.D_2;
import app.ledger.H;
import app.ledger.j_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.tasks.AccountDao;
import app.db.tasks.AccountDao2;
import app.db.tasks.AccountProvider;
import app.db.tasks.ActionModeCallbackAdapter;
import app.db.tasks.AnalysisExtraDao;
import app.db.tasks.AppDatabaseOpenHelper;
import app.db.tasks.BookingDao;
import app.db.tasks.CallbackStep;
import app.db.tasks.CorrectionDao;
import app.db.tasks.DataHolder;
import app.db.tasks.FileStorage;
import app.db.tasks.InsertBinder;
import app.db.tasks.LayoutHelper;
import app.db.tasks.Pager;
import app.db.tasks.PlacesStore;
import app.db.tasks.SparseIndexTable;
import app.db.tasks.StateHolder;
import app.db.tasks.StatementTemplates;
import app.db.tasks.SyntaxHelper;
import app.db.tasks.TaggedDelegate;
import app.db.tasks.WebDavStore;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Lazy caches, one per getter, never cleared in this class. Volatile lets the unlocked first
  // read in a getter see a complete reference written by another thread inside the lock.
  public volatile AccountDao _accountDao;

  public volatile BookingDao _bookingDao;

  public volatile PlacesStore _placesStore;

  public volatile AccountProvider _accountProvider;

  public volatile SyntaxHelper _syntaxHelper;

  public volatile AccountDao2 _accountDao2;

  public volatile Pager _pager;

  public volatile LayoutHelper _layoutHelper;

  public volatile FileStorage _fileStorage;

  public volatile WebDavStore _webDavStore;

  public volatile AnalysisExtraDao _analysisExtraDao;

  public volatile StatementTemplates _statementTemplates;

  public volatile DataHolder _dataHolder;

  public volatile StateHolder _stateHolder;

  public volatile CorrectionDao _correctionDao;

  public volatile ActionModeCallbackAdapter _actionModeCallbackAdapter;

  public volatile TaggedDelegate _taggedDelegate;

  public volatile SparseIndexTable _sparseIndexTable;

  // A new AppDatabaseOpenHelper bound to this instance is created on every call; nothing here
  // keeps it.
  @Override
  public final g f() {
    final g _openHelper = new AppDatabaseOpenHelper(this);
    return _openHelper;
  }


  // Hands j_2 this instance, empty shadow-table and view maps, and the 25 table names. The names
  // must match the array in c() entry for entry; the two lists are separate literals, so a table
  // added to only one is missing from the other.
  @Override
  public final j_2 e() {
    final HashMap _shadowTablesMap = new HashMap<>(0);
    final HashMap _viewTables = new HashMap<>(0);
    return new j_2(this, _shadowTablesMap, _viewTables, "booking","booking_split","account","payee","place_entry","payee_correction","translation","language","security","security_tx","budget","category_type","scheduled_transaction","scheduled_split","analysis_extra","security_tx_value_override","kmy_pending_delete","security_price","scheduled_advance","account_group","account_group_member","account_kind_order","tag","security_tx_split","notification_template");
  }

  // a() and b() run first, in that order; after them the same 25 names, in the same order as in
  // e(), go to a D_2 that is passed to H.B with a null third argument.
  @Override
  public final void c() {
    final String[] _tables = {"booking","booking_split","account","payee","place_entry","payee_correction","translation","language","security","security_tx","budget","category_type","scheduled_transaction","scheduled_split","analysis_extra","security_tx_value_override","kmy_pending_delete","security_price","scheduled_advance","account_group","account_group_member","account_kind_order","tag","security_tx_split","notification_template"};
    a();
    b();
    H.B(new D_2(this, _tables, null));
  }

  // One key per helper class returned by the eighteen getters, each mapped to an empty list; a
  // helper type added later is absent from this map unless it is put here too. A fresh HashMap is
  // built on every call.
  @Override
  public final Map k() {
    final HashMap _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(WebDavStore.class, Collections.emptyList());
    _typeConvertersMap.put(AnalysisExtraDao.class, Collections.emptyList());
    _typeConvertersMap.put(BookingDao.class, Collections.emptyList());
    _typeConvertersMap.put(AccountProvider.class, Collections.emptyList());
    _typeConvertersMap.put(ActionModeCallbackAdapter.class, Collections.emptyList());
    _typeConvertersMap.put(LayoutHelper.class, Collections.emptyList());
    _typeConvertersMap.put(SyntaxHelper.class, Collections.emptyList());
    _typeConvertersMap.put(AccountDao.class, Collections.emptyList());
    _typeConvertersMap.put(FileStorage.class, Collections.emptyList());
    _typeConvertersMap.put(CorrectionDao.class, Collections.emptyList());
    _typeConvertersMap.put(StatementTemplates.class, Collections.emptyList());
    _typeConvertersMap.put(StateHolder.class, Collections.emptyList());
    _typeConvertersMap.put(TaggedDelegate.class, Collections.emptyList());
    _typeConvertersMap.put(SparseIndexTable.class, Collections.emptyList());
    _typeConvertersMap.put(Pager.class, Collections.emptyList());
    _typeConvertersMap.put(PlacesStore.class, Collections.emptyList());
    _typeConvertersMap.put(DataHolder.class, Collections.emptyList());
    _typeConvertersMap.put(AccountDao2.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  // A new empty HashSet is returned each time, so a caller that adds to it changes no state shared
  // with other callers.
  @Override
  public final Set j() {
    final Set _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  // The map argument is not read; whatever it holds, the result is a new, empty ArrayList.
  @Override
  public final List g(
      final LinkedHashMap autoMigrationSpecs) {
    return new ArrayList<>();
  }

  // The unlocked read serves the cached helper on the fast path. The second null check inside the
  // lock stops two threads that both saw null from each creating a BookingDao, which takes the
  // database through its constructor.
  @Override
  public final BookingDao getBookingDao() {
    if (_bookingDao != null) {
      return _bookingDao;
    } else {
      // Locks this instance, not AppDatabase.class, so creating helpers never waits on getInstance
      // or closeInstance.
      synchronized(this) {
        if(_bookingDao == null) {
          _bookingDao = new BookingDao(this);
        }
        return _bookingDao;
      }
    }
  }

  @Override
  public final AccountProvider getAccountProvider() {
    if (_accountProvider != null) {
      return _accountProvider;
    } else {
      synchronized(this) {
        if(_accountProvider == null) {
          _accountProvider = new AccountProvider(this);
        }
        return _accountProvider;
      }
    }
  }

  // prefs and cache are set on the local placesStore before it is stored in _placesStore, so a
  // thread on the unlocked path never sees a PlacesStore whose fields are still null.
  @Override
  public final PlacesStore getPlacesStore() {
    if (_placesStore != null) {
      return _placesStore;
    } else {
      synchronized(this) {
        if(_placesStore == null) {
          PlacesStore placesStore = new PlacesStore();
          placesStore.prefs = this;
          placesStore.cache = new InsertBinder(4);
          _placesStore = placesStore;
        }
        return _placesStore;
      }
    }
  }

  // Gets two separate binders, InsertBinder(5) and InsertBinder(6), plus CallbackStep(0); database
  // and client both refer to this same instance.
  @Override
  public final WebDavStore getWebDavStore() {
    if (_webDavStore != null) {
      return _webDavStore;
    } else {
      synchronized(this) {
        if(_webDavStore == null) {
          WebDavStore webDavStore = new WebDavStore();
          webDavStore.database = this;
          // Its callers' queries read the database under client too.
          webDavStore.client = this;
          webDavStore.insertBinder = new InsertBinder(5);
          webDavStore.secondInsertBinder = new InsertBinder(6);
          webDavStore.callbackStep = new CallbackStep(0);
          _webDavStore = webDavStore;
        }
        return _webDavStore;
      }
    }
  }

  // Same order of wiring and then publishing; the InsertBinder arguments used in this class are
  // all distinct, and 11 goes only to AccountDao.
  @Override
  public final AccountDao getAccountDao() {
    if (_accountDao != null) {
      return _accountDao;
    } else {
      synchronized(this) {
        if(_accountDao == null) {
          AccountDao accountDao = new AccountDao();
          accountDao.database = this;
          accountDao.insertBinder = new InsertBinder(11);
          _accountDao = accountDao;
        }
        return _accountDao;
      }
    }
  }

  // Across this class each CallbackStep argument from 0 to 3 goes to exactly one helper:
  // WebDavStore 0, AnalysisExtraDao 1, SyntaxHelper 2 and AccountDao2 3.
  @Override
  public final AccountDao2 getAccountDao2() {
    if (_accountDao2 != null) {
      return _accountDao2;
    } else {
      synchronized(this) {
        if(_accountDao2 == null) {
          AccountDao2 accountDao2 = new AccountDao2();
          accountDao2.database = this;
          accountDao2.insertBinder = new InsertBinder(14);
          accountDao2.callbackStep = new CallbackStep(3);
          _accountDao2 = accountDao2;
        }
        return _accountDao2;
      }
    }
  }

  // The database goes into holder, the binder into extra and the step into secondary; the field
  // names differ from the other helpers, but the order of assignment before publishing is the
  // same.
  @Override
  public final SyntaxHelper getSyntaxHelper() {
    if (_syntaxHelper != null) {
      return _syntaxHelper;
    } else {
      synchronized(this) {
        if(_syntaxHelper == null) {
          SyntaxHelper syntaxHelper = new SyntaxHelper();
          syntaxHelper.holder = this;
          syntaxHelper.extra = new InsertBinder(13);
          syntaxHelper.secondary = new CallbackStep(2);
          _syntaxHelper = syntaxHelper;
        }
        return _syntaxHelper;
      }
    }
  }

  // Built through a constructor that receives this, so no partly wired Pager is ever stored in the
  // field.
  @Override
  public final Pager getPager() {
    if (_pager != null) {
      return _pager;
    } else {
      synchronized(this) {
        if(_pager == null) {
          _pager = new Pager(this);
        }
        return _pager;
      }
    }
  }

  // owner takes the database and target a new InsertBinder(22); both are set before _layoutHelper
  // is written.
  @Override
  public final LayoutHelper getLayoutHelper() {
    if (_layoutHelper != null) {
      return _layoutHelper;
    } else {
      synchronized(this) {
        if(_layoutHelper == null) {
          LayoutHelper layoutHelper = new LayoutHelper();
          layoutHelper.owner = this;
          layoutHelper.target = new InsertBinder(22);
          _layoutHelper = layoutHelper;
        }
        return _layoutHelper;
      }
    }
  }

  @Override
  public final FileStorage getFileStorage() {
    if (_fileStorage != null) {
      return _fileStorage;
    } else {
      synchronized(this) {
        if(_fileStorage == null) {
          _fileStorage = new FileStorage(this);
        }
        return _fileStorage;
      }
    }
  }

  // database, insertBinder and callbackStep are all assigned on the local object before the
  // volatile write makes it visible.
  @Override
  public final AnalysisExtraDao getAnalysisExtraDao() {
    if (_analysisExtraDao != null) {
      return _analysisExtraDao;
    } else {
      synchronized(this) {
        if(_analysisExtraDao == null) {
          AnalysisExtraDao analysisExtraDao = new AnalysisExtraDao();
          analysisExtraDao.database = this;
          analysisExtraDao.insertBinder = new InsertBinder(10);
          analysisExtraDao.callbackStep = new CallbackStep(1);
          _analysisExtraDao = analysisExtraDao;
        }
        return _analysisExtraDao;
      }
    }
  }

  @Override
  public final StatementTemplates getStatementTemplates() {
    if (_statementTemplates != null) {
      return _statementTemplates;
    } else {
      synchronized(this) {
        if(_statementTemplates == null) {
          _statementTemplates = new StatementTemplates(this);
        }
        return _statementTemplates;
      }
    }
  }

  @Override
  public final DataHolder getDataHolder() {
    if (_dataHolder != null) {
      return _dataHolder;
    } else {
      synchronized(this) {
        if(_dataHolder == null) {
          _dataHolder = new DataHolder(this);
        }
        return _dataHolder;
      }
    }
  }

  @Override
  public final StateHolder getStateHolder() {
    if (_stateHolder != null) {
      return _stateHolder;
    } else {
      synchronized(this) {
        if(_stateHolder == null) {
          _stateHolder = new StateHolder(this);
        }
        return _stateHolder;
      }
    }
  }

  @Override
  public final CorrectionDao getCorrectionDao() {
    if (_correctionDao != null) {
      return _correctionDao;
    } else {
      synchronized(this) {
        if(_correctionDao == null) {
          _correctionDao = new CorrectionDao(this);
        }
        return _correctionDao;
      }
    }
  }

  // Constructed with 0, then lock is pointed at this database and cache at InsertBinder(12) before
  // the helper is published.
  @Override
  public final ActionModeCallbackAdapter getActionModeCallbackAdapter() {
    if (_actionModeCallbackAdapter != null) {
      return _actionModeCallbackAdapter;
    } else {
      synchronized(this) {
        if(_actionModeCallbackAdapter == null) {
          ActionModeCallbackAdapter actionModeCallbackAdapter = new ActionModeCallbackAdapter(0);
          actionModeCallbackAdapter.lock = this;
          actionModeCallbackAdapter.cache = new InsertBinder(12);
          _actionModeCallbackAdapter = actionModeCallbackAdapter;
        }
        return _actionModeCallbackAdapter;
      }
    }
  }

  // Constructor-built like Pager, taking 0 and this instance in that order.
  @Override
  public final TaggedDelegate getTaggedDelegate() {
    if (_taggedDelegate != null) {
      return _taggedDelegate;
    } else {
      synchronized(this) {
        if(_taggedDelegate == null) {
          _taggedDelegate = new TaggedDelegate(0, this);
        }
        return _taggedDelegate;
      }
    }
  }

  // slots holds this database and entries a new InsertBinder(16); the object becomes visible to
  // other threads only after both are set.
  @Override
  public final SparseIndexTable getSparseIndexTable() {
    if (_sparseIndexTable != null) {
      return _sparseIndexTable;
    } else {
      synchronized(this) {
        if(_sparseIndexTable == null) {
          SparseIndexTable sparseIndexTable = new SparseIndexTable();
          sparseIndexTable.slots = this;
          sparseIndexTable.entries = new InsertBinder(16);
          _sparseIndexTable = sparseIndexTable;
        }
        return _sparseIndexTable;
      }
    }
  }
}
