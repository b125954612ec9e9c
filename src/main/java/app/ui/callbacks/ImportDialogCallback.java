/*
 * Passes storage, glyph mapper and item list to the importer's importStages when run;
 * BackgroundTask mode 0 hands one to importData as its follow-up step. Both kind branches make the
 * same call.
 */
package app.ui.callbacks;

import java.util.ArrayList;

import app.db.tasks.FileStorage;
import app.io.FontGlyphMapper;

public final class ImportDialogCallback implements Runnable {
	public final FileImporter controller;
	public final FileStorage storage;
	public final FontGlyphMapper mapper;
	public final ArrayList items; public final int kind;
	public ImportDialogCallback(final FileImporter controller,
						 final FileStorage storage, final FontGlyphMapper mapper, ArrayList items, final int kind) { this.kind = kind; this.controller = controller; this.storage = storage; this.mapper = mapper; this.items = items; }
	@Override public final void run() { switch (kind) {
		case 0: controller.importStages(storage, mapper, items); break;
		default: controller.importStages(storage, mapper, items); break;
	} }
}
