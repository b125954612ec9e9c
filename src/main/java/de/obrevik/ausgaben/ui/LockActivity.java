package de.obrevik.ausgaben.ui;

import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import app.ui.callbacks.ActionClickListener3;
import app.ui.callbacks.LockCallback;
import app.ui.callbacks.ScaledFontActivity;

import de.obrevik.ausgaben.R;

/**
 * Sperrbildschirm der App-Sperre: fragt Fingerabdruck oder Geraetesperre ab. Erfolg entsperrt
 * die App (LockCallback), Abbrechen verlaesst sie.
 */
public class LockActivity extends ScaledFontActivity {

    public static final int DEFAULT_STATE = 0;

    public TextView messageText;
    private LockCallback lockCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        messageText = findViewById(R.id.lockMessage);
        findViewById(R.id.lockUnlockButton).setOnClickListener(new ActionClickListener3(11, this));
        lockCallback = new LockCallback(this);
        // Zurueck fuehrt nicht an der Sperre vorbei, sondern schliesst die App.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finishAffinity();
            }
        });
        if (savedInstanceState == null) onUnlockClicked();
    }

    /** Zeigt die Abfrage (erneut). */
    public final void onUnlockClicked() {
        final LockCallback callback = lockCallback;
        BiometricPrompt prompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(this),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        callback.onReset();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onLogMessage(errorCode, errString);
                    }
                });
        BiometricPrompt.PromptInfo.Builder info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(R.string.lock_title))
                .setSubtitle(getString(R.string.lock_subtitle));
        // Wie beim Einschalten der Sperre: ab API 30 auch die Geraetesperre, sonst nur Biometrie.
        if (Build.VERSION.SDK_INT >= 30) {
            info.setAllowedAuthenticators(33023);
        } else {
            info.setAllowedAuthenticators(255).setNegativeButtonText(getString(R.string.cancel));
        }
        prompt.authenticate(info.build());
    }
}
