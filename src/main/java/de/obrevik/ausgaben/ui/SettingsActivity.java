package de.obrevik.ausgaben.ui;

import app.ui.callbacks.ScaledFontActivity;

public class SettingsActivity extends ScaledFontActivity {
}
