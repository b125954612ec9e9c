package app.db.tasks;

/** pdfbox's cache of PDF resources (fonts, color spaces, XObjects) shared while a document is read. */
public interface ResourceCache extends com.tom_roush.pdfbox.pdmodel.ResourceCache {
}
