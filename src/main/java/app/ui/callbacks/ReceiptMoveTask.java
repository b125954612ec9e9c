package app.ui.callbacks;

import android.content.Context;

import app.receipt.ReceiptFiles;
import app.receipt.ReceiptNames;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Stages a move of each receipt key, and of its original-suffixed key, from
 * {@code fromIndex} to {@code toIndex} in the pending moves, then retries the pending moves.
 * Nothing happens when the key list is empty, the indices are equal or either is negative.
 */
public final class ReceiptMoveTask implements Runnable {

	public final AttachmentPicker owner;
	public final ArrayList<String> keys;
	public final int fromIndex;
	public final int toIndex;

	public ReceiptMoveTask(AttachmentPicker owner, ArrayList<String> keys, int fromIndex, int toIndex) {
		this.owner = owner;
		this.keys = keys;
		this.fromIndex = fromIndex;
		this.toIndex = toIndex;
	}
	
	@Override
	public final void run() {
		Context ctx = this.owner.activity.getApplicationContext();
		if (this.keys.isEmpty() || this.fromIndex == this.toIndex 
				|| this.fromIndex < 0 || this.toIndex < 0) return;
		ctx = ctx.getApplicationContext();
		for (String baseKey : this.keys) {
			for (String key : new String[]{
					baseKey, ReceiptNames.addOriginalSuffix(baseKey)}) {
				// The read, rewrite and store of the moves set all happen under one lock on
				// ReceiptFiles.class, so writers holding that lock cannot interleave.
				synchronized (ReceiptFiles.class) {
					if (key == null || this.fromIndex == this.toIndex) {
						continue;   // skip invalid entries
					}
					// Load persisted pending ops.
					HashSet<String> ops = ReceiptFiles.getMoves(ctx);
					// Against this key: collapse transitive moves and drop no-ops.
					int origin = this.fromIndex;
					Iterator<String> it = ops.iterator();
					while (it.hasNext()) {
						// Entries look like "from|to|key". The limit of 3 keeps any '|' inside the
						// key in parts[2].
						String[] parts = it.next().split("\\|", 3);
						if (parts.length == 3 && parts[2].equals(key)) {
							// Staged earlier: first move starts the chain.
							try {
								// If the origin is unparsable, the current origin is kept, but the
								// entry is still removed.
								origin = Integer.parseInt(parts[0]);
							} catch (NumberFormatException ignored) {
							}
							it.remove();
						}
					}
					// If we are back where we started, the net-move is a no-op.
					if (origin != this.toIndex) {
						// Example: with "2|5|k" staged, a move from 5 to 7 replaces it with
						// "2|7|k". A move from 5 to 2 leaves no entry for k.
						ops.add(origin + "|" + this.toIndex + "|" + key);   // Stage net move: from 'origin' to 'toIndex' 
					}
					ctx.getApplicationContext().getSharedPreferences(
							"receipts", Context.MODE_PRIVATE).edit().putStringSet(
									ReceiptFiles.prefKey(ctx, "moves"), ops).apply();
				}
			}
		}
		// Retried once, after every key has been staged and outside the lock.
		ReceiptFiles.retryMoves(ctx);
	}

}
