/*
 * Shows the receipt files named in the intent's "files" array as swipeable pages of a ViewPager2,
 * and closes when that array is missing or empty. ReceiptPagerAdapter and
 * ReceiptPageChangeCallback are given this activity and work from its public fields. The starting
 * page comes from the intent's "index", clamped into range. The toolbar subtitle shows the current
 * page number out of the total. A single-thread executor is available for background work and is
 * shut down in onDestroy.
 */
package de.obrevik.ausgaben.ui;

import app.pager.ReceiptPageChangeCallback;

import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.ReceiptPagerAdapter;
import app.ui.callbacks.ScaledFontActivity;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;

import de.obrevik.ausgaben.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Zeigt Belegbilder blätterbar in einem ViewPager2. Ohne Belegdateien wird sofort geschlossen.
 */
public class ReceiptViewActivity extends ScaledFontActivity {
    public static final int DEFAULT_PAGE = 0;

    /**
     * Runs tasks one at a time on a single thread; after shutdownNow in onDestroy, running work is
     * interrupted and new tasks are rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public MaterialToolbar toolbar;
    /**
     * -1 when the intent carries no "year" extra.
     */
    public int year;

    // Dateinamen der anzuzeigenden Belege
    public String[] files;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_view);
        files = getIntent().getStringArrayExtra("files");
        year = getIntent().getIntExtra("year", -1);
        // Ohne Belegdateien gibt es hier nichts anzuzeigen
        if (files == null || files.length == 0) { finish(); return; }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new ActionClickListener3(17, this));

        ViewPager2 pager = findViewById(R.id.receipt_pager);
        pager.setAdapter(new ReceiptPagerAdapter(this));
        // Seitenwechsel-Callback registrieren
        ReceiptPageChangeCallback pageCallback = new ReceiptPageChangeCallback(this);
        pager.registerOnPageChangeCallback(pageCallback);
        // Clamps the requested index to 0..length-1; with 3 files, index 7 becomes 2 and index -4
        // becomes 0.
        int start = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), files.length - 1));
        // false jumps to the page without a scroll animation.
        pager.setCurrentItem(start, false);
        // Untertitel für die Startseite direkt setzen
        updateSubtitle(start);
    }

    @Override
    public final void onDestroy() {
        // Laufende Hintergrundarbeit beim Schließen abbrechen
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * position is zero-based; for position 0 of 3 files the format string receives 1 and 3.
     */
    public final void updateSubtitle(int position) {
        // Bei nur einem Beleg wird kein Untertitel angezeigt
        toolbar.setSubtitle(files.length < 2 ? null : getString(R.string.receipt_view_page, position + 1, files.length));
    }
}
