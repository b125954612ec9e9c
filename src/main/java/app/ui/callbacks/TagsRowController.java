/*
 * Keeps the tags row of BookingEditActivity in step with the form. onTextChanged starts a
 * background search for the payee text. onSearchResult adopts a result's name as the tags when
 * none are set. updateTagsVisibility shows or hides the row and wires its two buttons. The object
 * also holds four corner treatments, four corner sizes and four Factory slots that buildShapeModel
 * copies into a ShapeModel; the fields are typed Object, and the tag logic reads tagsText,
 * lastQuery and excludedText as strings.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.material.shape.CornerTreatment;

import app.biometric.util.ViewUtils;
import app.db.tasks.NamedList;
import app.db.tasks.TagUtils;
import app.db.tasks.TransactionRepository;
import app.shape.Factory;
import app.shape.FixedSize;
import app.shape.LegacyShadowStrategy;
import app.shape.NoShadowStrategy;
import app.shape.ShapeModel;
import app.shape.ShapeSize;
import app.export.BackgroundTask;
import app.export.ExpenseHelper;
import app.util2.AppUtils;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.BookingEditActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public final class TagsRowController {
    /**
     * The model references the current objects, and setCornerSize installs new FixedSize
     * instances, so later size changes do not reach a model already built.
     */
    public ShapeModel buildShapeModel() {
        ShapeModel model = new ShapeModel(0);
        model.topLeftShape = (CornerTreatment) this.topLeftShape;
        model.topRightShape = (CornerTreatment) this.topRightShape;
        model.bottomLeftShape = (CornerTreatment) this.bottomLeftShape;
        model.bottomRightShape = (CornerTreatment) this.bottomRightShape;
        model.topLeftSize = (ShapeSize) this.topLeftSize;
        model.topRightSize = (ShapeSize) this.topRightSize;
        model.bottomLeftSize = (ShapeSize) this.bottomLeftSize;
        model.bottomRightSize = (ShapeSize) this.bottomRightSize;
        model.tagsText = (Factory) this.tagsText;
        model.lastQuery = (Factory) this.lastQuery;
        model.excludedText = (Factory) this.excludedText;
        model.tagList = (Factory) this.tagList;
        return model;
    }

    public static void clearShape(CornerTreatment shape) {
        if (shape instanceof NoShadowStrategy) ((NoShadowStrategy) shape).getClass();
        else if (shape instanceof LegacyShadowStrategy)
            ((LegacyShadowStrategy) shape).getClass();
    }

    public Object topLeftShape, topRightShape, bottomLeftShape, bottomRightShape;
    public Object topLeftSize, topRightSize, bottomLeftSize, bottomRightSize;
    public Object tagsText, lastQuery, excludedText, tagList;

    // Tags row of the booking editor
    public BookingEditActivity activity;
    public TransactionRepository repository;
    public TextView payeeInput;
    public BookingEditCallback onChange;
    public View row;
    public TextView label;
    public ImageButton editButton;
    public ImageButton addButton;
    /** All known tags. */
    public List source;
    public ArrayList tags;

    /**
     * Defaults are no-shadow treatments and zero-size corners on all four sides.
     */
    public TagsRowController() {
        topLeftShape = new NoShadowStrategy();
        topRightShape = new NoShadowStrategy();
        bottomLeftShape = new NoShadowStrategy();
        bottomRightShape = new NoShadowStrategy();
        topLeftSize = new FixedSize(0.0f);
        topRightSize = new FixedSize(0.0f);
        bottomLeftSize = new FixedSize(0.0f);
        bottomRightSize = new FixedSize(0.0f);
        tagsText = new Factory(0);
        lastQuery = new Factory(0);
        excludedText = new Factory(0);
        tagList = new Factory(0);
    }

    // Suchergebnis als Stichwort uebernehmen, solange noch keines gesetzt ist

    public void onSearchResult(String query, NamedList payee) {
        // A query equal to excludedText after lower-casing with Locale.ROOT is ignored; otherwise
        // tags already set are never overwritten, and an empty payee name is never adopted.
        if (query.toLowerCase(Locale.ROOT).equals((String) this.excludedText)) return;
        if (((String) this.tagsText).isEmpty() && !payee.name.isEmpty()) {
            this.tagsText = payee.name;
            updateTagsVisibility();
        }
    }

    // Bei geaenderter Eingabe eine Hintergrundsuche nach passenden Stichworten starten

    public void onTextChanged() {

        // No search runs in read-only mode or when no tags are known.
        if (!activity.readOnly && source != null && !source.isEmpty()) {
            String query = AppUtils.getTextString(payeeInput).trim();
            String trimmed = query.toLowerCase(Locale.ROOT);
            // lastQuery holds the lower-cased text, so a change of case alone starts no new
            // search. It is updated even for an empty query, so clearing the field and retyping
            // "abc" searches again.
            if (trimmed.equals(this.lastQuery)) return;
            this.lastQuery = trimmed;
            if (query.isEmpty()) return;
            ExpenseHelper searchService = repository.searchService;
            // The original-case query goes to BackgroundTask mode 28 on the search service's
            // executor, and BookingSuggestionCallback receives this controller and that query.
            BookingSuggestionCallback callback = new BookingSuggestionCallback(this, query, 0);
            ((ExecutorService) searchService.listener).execute(
                    new BackgroundTask(searchService, query, callback, 28));
        }
    }

    // Alle vier Ecken auf dieselbe Groesse setzen

    public void setCornerSize(float cornerRadiusPx) {
        this.topLeftSize = new FixedSize(cornerRadiusPx);
        this.topRightSize = new FixedSize(cornerRadiusPx);
        this.bottomLeftSize = new FixedSize(cornerRadiusPx);
        this.bottomRightSize = new FixedSize(cornerRadiusPx);
    }

    // Dieselbe Eckform fuer alle vier Ecken setzen

    public void initShapes(float cornerRadiusPx) {
        // One treatment object is shared by all four corners, and setCornerSize then gives each
        // corner its own FixedSize of the same radius.
        CornerTreatment s = ViewUtils.createShadowStrategy(0);
        this.topLeftShape = s;
        clearShape(s);
        this.topRightShape = s;
        clearShape(s);
        this.bottomLeftShape = s;
        clearShape(s);
        this.bottomRightShape = s;
        clearShape(s);
        setCornerSize(cornerRadiusPx);
    }

    // Sichtbarkeit und Inhalt der Stichwort-Leiste nachziehen

    public void updateTagsVisibility() {

        View frame = row;
        if (frame == null) return;
        boolean readOnly = activity.readOnly;
        // The row is hidden when no tags are known, or when the form is read-only and no tags are
        // set.
        boolean visible =
                source != null && !source.isEmpty()
                        && !(readOnly && ((String) this.tagsText).isEmpty());
        frame.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!visible) return;
        String summary = TagUtils.summarizeList((String) this.tagsText);
        Context local = activity;
        // An empty summary is replaced by the tags_none string inside the tags_row format.
        label.setText(local.getString(
                R.string.tags_row, summary.isEmpty()
                        ? local.getString(R.string.tags_none) : summary));
        View editButton = this.editButton;
        // editButton shows only when editable, and addButton also needs tags to be set. Both
        // listeners are created anew on each call, with mode 0 on editButton and mode 1 on
        // addButton.
        editButton.setVisibility(
                readOnly ? View.GONE : View.VISIBLE);
        View clearButton = addButton;
        clearButton.setVisibility(
                readOnly || ((String) this.tagsText).isEmpty()
                        ? View.GONE : View.VISIBLE);
        editButton.setOnClickListener(new BookingSuggestionClickListener(this, 0));
        clearButton.setOnClickListener(new BookingSuggestionClickListener(this, 1));
    }

    public TagsRowController(int mode) {}
}
