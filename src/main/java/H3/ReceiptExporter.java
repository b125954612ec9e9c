package H3;

import android.content.Context;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

/** Bereitet PDFBox (Belege, Kontoauszüge) beim Start vor: Schriften und Ressourcen aus den Assets. */
public final class ReceiptExporter {
    private ReceiptExporter() {
    }

    public static void init(Context ctx) {
        PDFBoxResourceLoader.init(ctx.getApplicationContext());
    }
}
