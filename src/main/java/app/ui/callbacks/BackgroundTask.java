/*
 * A Runnable whose mode field picks one of six jobs; each typed constructor fixes its mode and
 * stores the arguments in generic Object fields, which run casts back per mode. Mode 0 loads
 * import stages and hands them to the repository, with an ImportDialogCallback to run next. Mode 1
 * acts on a fetched receipt file, and mode 2 parses a statement document into prefill extras for
 * SecurityTxEditActivity. Mode 3 lists remote entries through CloudClient, mode 4 rebuilds tag
 * chips and their suggestion dropdown, and mode 5 runs a ReloadTask inside a database transaction.
 * Results that touch views in modes 2 and 3 are posted to the UI thread through ActivityCallback.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.db.AppDatabase;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.DepotActivity;
import de.obrevik.ausgaben.ui.PickerTextView;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util2.AppUtils;
import app.db.tasks.AccountDao2;
import app.db.tasks.FileStorage;
import app.db.tasks.ReloadTask;
import app.db.tasks.StatementTemplates;
import app.db.tasks.TagUtils;
import app.util.CueDocument;
import app.io.FontGlyphMapper;
import options.ImportOptions;
import app.db.tasks.TransactionItem;
import app.parser.StatementParser;
import app.receipt.FetchResult;
import app.receipt.ReceiptFiles;
import app.rules.TransactionRow;
import app.http.CloudClient;
import app.notify.ExecutorTask;
import app.biometric.util.TextViewHelper;
import app.export.ExpenseHelper;

public final class BackgroundTask implements Runnable {
	/**
	 * Field names do not match their content in every mode, because constructors assign by
	 * position; in mode 1, for instance, callback holds the compressed receipt file and items the
	 * image URL.
	 */
	public final Object owner; public final Object source;
	public final Object isin; public final Object payload;
	public final Object holder; public final Object callback;
	public final int mode; public final Object items;

	/**
	 * Mode 5: the key goes into isin, the options into holder and the done runnable into callback;
	 * attachments may be null, which run counts as zero.
	 */
	public BackgroundTask(ExpenseHelper owner, ArrayList items, ArrayList rows, ArrayList attachments, String key, ImportOptions options, Runnable done) {
		this.owner = owner; this.items = items; this.source = rows; this.payload = attachments; this.isin = key; this.holder = options; this.callback = done; mode = 5;
	}

	@SuppressWarnings("unchecked")
	public BackgroundTask(final AttachmentPicker picker, final File photo, FetchResult fetch, FileEntry entry, File compressedReceipt, String name, String imageUrl) {
		this.mode = 1; this.owner = picker; this.source = photo; this.payload = fetch; this.holder = entry; this.callback = compressedReceipt; this.isin = name; this.items = imageUrl;
	}

	@SuppressWarnings("unchecked")
	public BackgroundTask(final ReceiptImporter profile, String account, String remotePath, String password, String providerType, String serverUrl, TextInputEditText result) {
		this.mode = 3; this.owner = profile; this.isin = account; this.source = remotePath; this.payload = password; this.holder = providerType; this.callback = serverUrl; this.items = result;
	}

	@SuppressWarnings("unchecked")
	public BackgroundTask(final DepotActivity host, final CueDocument document, Uri uri, String isin, String depot, String kmyId, String name) {
		this.mode = 2; this.owner = host; this.source = document; this.payload = uri; this.isin = isin; this.holder = depot; this.callback = kmyId; this.items = name;
	}

	/**
	 * The only constructor that takes the mode from the caller, so modes 0 and 4, which no typed
	 * constructor sets, can only be built through it.
	 */
	public BackgroundTask(Object owner, Object source, Object isin, Object payload, Object holder, Object callback, ArrayList items, int mode) {
		this.mode = mode; this.owner = owner; this.source = source; this.isin = isin; this.payload = payload; this.holder = holder; this.callback = callback; this.items = items;
	}

	@Override public final void run() { switch (mode) {
		case 0: { final FileStorage s = (FileStorage) source;
				  final String tmp = (String) isin; final ProgressForwarder zip = (ProgressForwarder) payload; final ProgressForwarder rows = (ProgressForwarder) holder; final FontGlyphMapper stage = (FontGlyphMapper) callback; final ArrayList schedulePattern = (ArrayList) items; final FileImporter controller = (FileImporter) owner;
				  // Stages load from the temp path with zip progress, then importData gets the
				  // three stage lists and row progress; any exception goes to reportFailure
				  // instead of escaping run.
				  try { final AccountDao2 result = s.loadStages(tmp, zip);
				  controller.repository.importData(tmp, (ArrayList) result.first, (ArrayList) result.second, (ArrayList) result.third, rows,
						  new ImportDialogCallback(controller, s, stage, schedulePattern, 1)); } catch (Exception error) { controller.reportFailure(error); } break; }
		case 1: { final AttachmentPicker picker = (AttachmentPicker) owner;
							  picker.messageView.hide();
							  final File candidate = (File) source;
							  final BookingEditActivity host = picker.activity;
							  // An existing fetched file is opened for editing; without one, an
							  // offline fetch only shows a toast, while any other outcome asks to
							  // remove the entry.
							  if (candidate != null && candidate.exists()) {
								  final File original = (File) callback;
								  // The passed receipt file is kept as target if it still exists,
								  // otherwise a receipt file is looked up by the stored name.
								  final File target = (original != null && original.exists()) ? original : ReceiptFiles.getReceiptFile(host, (String) isin);
								  picker.editOrResume(candidate, target, (String) items);
							  } else if (((FetchResult) payload).offline) {
								  Toast.makeText(host, R.string.receipt_offline, Toast.LENGTH_SHORT).show();
							  } else {
								  picker.confirmRemove((FileEntry) holder); } break; }
		case 2: { final DepotActivity host = (DepotActivity) owner;
				  // The depot string in holder goes both to the parser and into the intent; each
				  // prefill extra is added only when the parsed field is non-null, and the date
				  // only when positive.
				  final TransactionRow spec = StatementParser.parseStatement(new StatementTemplates(host), (CueDocument) source, (String) holder);
				  final Intent si = new Intent(host, SecurityTxEditActivity.class);
				  si.putExtra("depot", (String) holder);
				  si.putExtra("kmyId", (String) callback);
				  si.putExtra("name", (String) items);
				  if (spec.accountName != null) si.putExtra("prefillAction", spec.accountName);
				  if (spec.date > 0) si.putExtra("prefillDate", spec.date);
				  if (spec.shares != null) si.putExtra("prefillShares", spec.shares);
				  if (spec.price != null) si.putExtra("prefillPrice", spec.price);
				  if (spec.amount != null) si.putExtra("prefillFee", spec.amount);
				  if (spec.netAmount != null) si.putExtra("prefillNet", spec.netAmount);
				  if (spec.gross != null) si.putExtra("prefillGross", spec.gross);
				  // The fixed-fee category and its side are always added together, and only for a
				  // non-empty note.
				  if (spec.note != null && !spec.note.isEmpty()) { si.putExtra("prefillFixedFeeCategory", spec.note); si.putExtra("prefillFixedFeeSide", TransactionItem.sideKey(spec.flag)); }
				  SecurityTxEditActivity.putParts(si, "prefillFeeParts", StatementParser.encodeParts(spec.feeRows));
				  SecurityTxEditActivity.putParts(si, "prefillIncomeParts", StatementParser.encodeParts(spec.taxRows));
				  // A null copy or cache result just leaves out the matching extra; statementIsin
				  // is sent only together with statementText.
				  final File copy = ReceiptFiles.copyToTempFile(host, (Uri) payload);
				  if (copy != null) si.putExtra("statementFile", copy.getAbsolutePath());
				  final String cached = StatementParser.writeToCache(host, (CueDocument) source, "statement.txt");
				  if (cached != null) { si.putExtra("statementText", cached); si.putExtra("statementIsin", (String) isin); }
				  // The finished intent is handed to ActivityCallback mode 11 on the UI thread.
				  AppUtils.runOnUiThread(host, new ActivityCallback(host, 11, si)); break; }
		case 3: { final String accountGroupId = (String) isin;
				  final String remotePath = (String) source;
				  final String password = (String) payload;
				  final String providerType = (String) holder;
				  final String serverUrl = (String) callback;
				  final TextInputEditText result = (TextInputEditText) items;
				  final ReceiptImporter profile = (ReceiptImporter) owner;
				  final ScaledFontActivity home = profile.activity;
				  try { final CloudClient client = CloudClient.connect(accountGroupId, remotePath, password, providerType); final List<String> list = client.fetchList(serverUrl);
						// The listing is sorted case-insensitively before display, e.g. "b", "A",
						// "C" becomes "A", "b", "C".
						Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
						final ExecutorTask task = new ExecutorTask(profile, serverUrl, list, result, 12);
						AppUtils.runOnUiThread(home, new ActivityCallback(profile, 13, task)); } catch (Exception e) {
						// A failure becomes a message from describeError, wrapped in
						// ErrorRunnable, and goes through the same ActivityCallback mode 13 as a
						// success.
						final String message = profile.describeError(e);
						final ErrorRunnable errorResult = new ErrorRunnable(profile, message, 1);
						AppUtils.runOnUiThread(home, new ActivityCallback(profile, 13, errorResult)); } break; }
		case 4: { final ViewGroup chips = (LinearLayout) owner;
			// Mode 4 rebuilds every chip from scratch out of the tag string in backing[0].
			chips.removeAllViews();
			final String[] backing = (String[]) source;
			for (final String t : TagUtils.splitTags(backing[0])) {
				final View chip = ((Activity) isin).getLayoutInflater().inflate(R.layout.chip_tag, chips, false);
				((TextView) chip.findViewById(R.id.tagName)).setText(t);
				// Each remove handler (ClickHandler mode 9) receives the backing array itself, its
				// tag and the payload runnables.
				chip.findViewById(R.id.tagRemove).setOnClickListener(new ClickHandler(backing, t, (Runnable[]) payload, 9));
				chips.addView(chip);
			}
			// Both suggestion lists drop tags already present in backing[0]; callback supplies the
			// raw list and items the sorted one.
			final ArrayList<String> rawAvailable = TagUtils.excludeTags(backing[0], (List<String>) callback);
			final ArrayList<String> sorted = TagUtils.excludeTags(backing[0], (ArrayList<String>) items);
			final PickerTextView input = (PickerTextView) holder;
			final CountedAdapter adapter = new CountedAdapter(input.getContext(), rawAvailable, sorted, R.drawable.baseline_code_24);
			TextViewHelper.configureDropDown(input, adapter);
			final int threshold = input.getResources().getDimensionPixelSize(R.dimen.chart_threshold);
			// The updater reruns on every adapter data change through the observer, and once right
			// away so the initial state is set.
			final ChangeRunnable updater = new ChangeRunnable(input, adapter, threshold, 2);
			adapter.registerDataSetObserver(new DataSetObserverAdapter(0, updater));
			updater.run();
			com.google.crypto.tink.shaded.protobuf.r0_2.G(input, BackupChoice.RESTORE);
			break; }
		default: { final ExpenseHelper helper = (ExpenseHelper) owner;
				final ArrayList pendingImportsList = (ArrayList) items;
				// importTotal counts pending imports, rows and attachments, e.g. 2 + 5 + null
				// attachments = 7, and goes to ReloadTask with a one-slot reminderResult array.
				final int importTotal = pendingImportsList.size() + ((ArrayList) source).size()
						+ (((ArrayList) payload) == null ? 0 : ((ArrayList) payload).size());
				final int[] reminderResult = new int[1];
				final ReloadTask reload = new ReloadTask(helper, (String) isin, pendingImportsList,
						(ImportOptions) holder, reminderResult, importTotal, (ArrayList) source,
						(ArrayList) payload);
				((AppDatabase) helper.store).runInTransaction(reload);
				// done is posted to the handler only after runInTransaction has returned.
				Runnable done = (Runnable) callback;
				((Handler) helper.options).post(done); break; }
	} }
}
