/*
 * Sets up a screen for editing a stored receipt image. It reads the target path, an optional
 * preview source and an optional backup path from the launching intent, and closes at once when
 * the target path is missing or empty. The toolbar, mode toggle group, two crop sliders, reset
 * button and accept button are wired to listener objects that each receive this activity and reach
 * its state through the public fields. Once every view is assigned, the preview file goes to a
 * UiTaskRunnable on a new background thread. copyFile is a static helper that reports success as a
 * boolean.
 */
package de.obrevik.ausgaben.ui;

import app.export.UiTaskRunnable;

import app.ui.callbacks.ReceiptEditClickListener;
import app.ui.callbacks.ReceiptSliderListener;
import app.ui.callbacks.ScaledFontActivity;
import app.ui.callbacks.SettingsCheckedListener;

import android.os.Bundle;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.Slider;

import de.obrevik.ausgaben.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bearbeitet einen gespeicherten Beleg über einen Zuschnittrahmen und zwei Schieberegler.
 */
public class ReceiptEditActivity extends ScaledFontActivity {
    public static final int NO_FLAGS = 0;

    /**
     * Public fields that can be reached by the listener objects, which are given this activity;
     * receiptFile is set only after a non-empty path has been checked.
     */
    public File receiptFile;
    public File backupFile;
    public ReceiptCropView cropView;
    public Slider cropSliderX, cropSliderY;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_edit);
        String path = getIntent().getStringExtra("path");
        String previewPath = getIntent().getStringExtra("source");
        String backupPath = getIntent().getStringExtra("backup");
        // Ohne Zielbeleg gibt es nichts zu bearbeiten: Aktivität sofort schließen
        if (path == null || path.isEmpty()) { finish(); return; }
        receiptFile = new File(path);
        // Stays null when no backup path was passed, so any code using it has to handle null.
        backupFile = (backupPath == null || backupPath.isEmpty()) ? null : new File(backupPath);
        // Vorschau aus der Quelldatei laden, fehlt sie, aus dem Beleg selbst
        File previewFile = (previewPath != null && !previewPath.isEmpty()) ? new File(previewPath) : receiptFile;
        // A source path naming a file that no longer exists also falls back to the receipt, so the
        // preview always has a file to load.
        if (!previewFile.exists()) previewFile = receiptFile;

        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new ReceiptEditClickListener(this, 0));
        cropView = findViewById(R.id.edit_crop);
        cropView.setAccentColor(getColor(R.color.yellow_selected));
        MaterialButtonToggleGroup modes = findViewById(R.id.edit_mode);
        // Crop mode is checked before the listener is added, so this initial selection never
        // reaches SettingsCheckedListener.
        modes.check(R.id.edit_mode_crop);
        modes.addOnButtonCheckedListener(new SettingsCheckedListener(this, 4));
        cropSliderX = findViewById(R.id.edit_slider_x);
        cropSliderY = findViewById(R.id.edit_slider_y);
        // One listener instance serves both sliders; OnChangeListener passes the moved Slider as
        // an argument, which tells them apart.
        ReceiptSliderListener cropSlide = new ReceiptSliderListener(this);
        cropSliderX.addOnChangeListener(cropSlide);
        cropSliderY.addOnChangeListener(cropSlide);
        MaterialButton buttonReset = findViewById(R.id.edit_reset);
        buttonReset.setOnClickListener(new ReceiptEditClickListener(this, 1));
        findViewById(R.id.toolbar_accept).setOnClickListener(new ReceiptEditClickListener(this, 2));
        // Started last, so the runnable sees cropView and the sliders already assigned; the
        // loading runs off the main thread.
        new Thread(new UiTaskRunnable(this, 27, previewFile)).start();
    }

    /**
     * Kopiert eine Datei. Liefert einen Erfolgswert zurück, statt eine Ausnahme weiterzugeben;
     * bei einem Fehler wird die Zieldatei gelöscht.
     */
    public static boolean copyFile(File source, File target) {
        // try-with-resources closes both streams even when reading or writing throws, before the
        // catch block runs.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // With a non-empty buffer, FileInputStream.read returns -1 only at end of file, so the
            // loop stops exactly there; a 20000-byte file is written as 8192, 8192 and 3616 bytes.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            // Keine teilkopierte Zieldatei zurücklassen
            target.delete();
            return false;
        }
    }
}
