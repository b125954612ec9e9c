package de.obrevik.ausgaben.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import app.export.ExportUiCallback;
import app.ui.callbacks.ScaledFontActivity;

import de.obrevik.ausgaben.R;

import java.util.Locale;

/**
 * Books a spoken entry without showing the app: asks the speech recognizer, and the result
 * callback parses the transcript and saves the booking. Opened from the widget or a shortcut;
 * the extra "source" names where from.
 */
public class VoiceCaptureActivity extends ScaledFontActivity {

    /** Where the capture was started, stored with the booking. */
    public String source = "voice";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extra = getIntent().getStringExtra("source");
        if (extra != null && !extra.isEmpty()) source = extra;
        androidx.activity.result.c_2 recognizer = r(new ActivityResultContracts.StartActivityForResult(),
                new ExportUiCallback(17, this));
        if (savedInstanceState != null) return;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.voice_prompt));
        try {
            recognizer.N(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.voice_no_recognizer, Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
