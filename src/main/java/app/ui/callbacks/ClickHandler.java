/*
 * Dispatches one View click to one of ten actions, chosen by the int kind fixed at construction,
 * and casts target, arg1 and arg2 to whatever that action needs. Most actions start another screen
 * with extras taken from the stored objects. Others open a dialog or date picker, or edit shared
 * state: an activity's input fields, a rule list with its layout, or a one-element tag array.
 * There is no required order of calls beyond construction. A kind that does not match the argument
 * types fails only when the view is clicked, with a ClassCastException.
 */
package app.ui.callbacks;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

import app.db.tasks.BookingDraft;
import app.db.tasks.TagUtils;
import app.export.TableDiff;
import app.rules.AmountRule;
import app.util2.AppUtils;

import com.google.android.material.textfield.TextInputEditText;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.AliasEditActivity;
import de.obrevik.ausgaben.ui.BalanceActivity;
import de.obrevik.ausgaben.ui.BookingEditActivity;
import de.obrevik.ausgaben.ui.CategoryColorActivity;
import de.obrevik.ausgaben.ui.ExportDiffActivity;
import de.obrevik.ausgaben.ui.MapPickerActivity;
import de.obrevik.ausgaben.ui.NotificationRulesActivity;
import de.obrevik.ausgaben.ui.PlaceHistoryActivity;
import de.obrevik.ausgaben.ui.ScheduledActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import I3.ColorUtil;
import securities.Security2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Click listener shared by several screens; {@link #kind} selects the action
 * and how {@link #target}, {@link #arg1} and {@link #arg2} are interpreted.
 */
public final class ClickHandler implements View.OnClickListener
{


    /**
     * Receiver of the action: an activity, an adapter, a one-element dialog array for kind 4, or a
     * one-element String array holding the tag string for the default case.
     */
    public final  Object target;
    public final Object arg1;
    public final Object arg2;
    public final int kind ;


    /**
     * Fixed kind 5, the date-picker action: arg1 is the calendar to edit and arg2 the field that
     * shows the result.
     */
    public ClickHandler(PlaceHistoryActivity target, Calendar calendar, TextInputEditText input) {
        this.kind = 5;
        this.target = target;
        this.arg1 = calendar;
        this.arg2 = input;
    }

    /**
     * The parameter order is target, arg2, arg1, kind, so callers pass arg2 before arg1.
     */
    public ClickHandler(Object target, Object arg2, Object arg1, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg2 = arg2;
        this.arg1 = arg1;
    }

    @Override
    public final void onClick(View button)
    {

        TextInputEditText textInputEditText;

        TextInputEditText textInputEditText2;
        switch (kind)
        {

            case 0:
            {
                AliasEditActivity activity = (AliasEditActivity) target;
                textInputEditText = (TextInputEditText)arg2;
                // Stores both fields of this click on the activity, so the activity holds the
                // fields that belong to the click.
                activity.extraInputOne=textInputEditText;
                textInputEditText2 = (TextInputEditText)arg1;
                activity.extraInputTwo=textInputEditText2;
                Intent pickerIntent = new Intent((Context)activity, MapPickerActivity.class);
                TextInputEditText inputEditText = textInputEditText;
                // Latitude is parsed from arg2's trimmed text and longitude from arg1's trimmed
                // text.
                Double lat =
                        AliasEditActivity.parseDecimal(
                                AliasEditActivity.getTrimmedText(
                                        inputEditText)
                        );
                inputEditText = textInputEditText2;


                Double lon =
                        AliasEditActivity.parseDecimal(
                                AliasEditActivity.getTrimmedText(
                                        inputEditText)
                        );
                // Coordinates are sent only when both parse; if either is null, the picker gets
                // neither lat nor lon.
                if (lat != null && lon != null) {
                    pickerIntent.putExtra("lat", lat.doubleValue());

                    pickerIntent.putExtra("lon", lon.doubleValue());
                }
                activity.pickerLauncher.N(pickerIntent);

                return;

            }


            case 1:
            {
                BalanceActivity thiz = (BalanceActivity)target;
                Class class$ = PlaceHistoryActivity.class;
                Context context = (Context)thiz;
                Intent $intent = new Intent(context, class$);

                // The account comes from arg2 and the place from arg1.
                $intent.putExtra("account", (String)arg2);
                $intent.putExtra("place", (String)arg1);
                thiz.startActivity($intent);
                return;
            }

            case 2:
            {
                CategoryColorActivity activity = (CategoryColorActivity) this.target;
                activity.getClass();
                int[] ints = ColorUtil.palette;
                String categoryName = (String) arg2;
                View anchor = (View) arg1;

                GridLayout grid = new GridLayout(activity);
                // Five columns, so the 15 swatches added below form three rows of five.
                grid.setColumnCount(5);
                // 16 dp is converted to pixels by AppUtils.dpToPx, and that value is used for all
                // four sides.
                int padding = AppUtils.dpToPx(activity, 16);
                grid.setPadding(padding, padding, padding, padding);

                ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
                builder.z(R.string.category_color_pick);
                builder.customView = grid;
                ((f.f_2)builder.source).t = grid;
                // The default-color button gets a DialogActions with mode 3, the category name and
                // the anchor view.
                builder.v(R.string.category_color_default, new DialogActions(activity, categoryName, anchor, 3));
                // The dialog is built before the swatches exist, because each swatch listener
                // needs the dialog. Swatches added to the same grid object afterwards still appear
                // in it.
                f.j_2 dialog = builder.a();
                int kIdx = 0;
                // Exactly the first 15 palette entries are used, so ColorUtil.palette must hold at
                // least 15 colors, or the loop throws ArrayIndexOutOfBoundsException.
                while (kIdx < 15) {
                    int color = ints[kIdx];
                    View swatch = new View(activity);
                    swatch.setBackground(activity.colorSwatch(color));
                    GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                    // Each swatch is a 40 dp square with 6 dp margins on every side.
                    lp.width = AppUtils.dpToPx(activity, 40);
                    lp.height = AppUtils.dpToPx(activity, 40);
                    lp.setMargins(AppUtils.dpToPx(activity, 6), AppUtils.dpToPx(activity, 6), AppUtils.dpToPx(activity, 6), AppUtils.dpToPx(activity, 6));
                    swatch.setLayoutParams(lp);
                    swatch.setOnClickListener(new CategoryColorClickListener(activity, categoryName, color, anchor, dialog));
                    grid.addView(swatch);
                    kIdx++;
                }
                dialog.show();
                return;
            }
            case 3:
            {
                ExportDiffAdapter thiz = (ExportDiffAdapter) target;
                Context context = thiz.activity;

                Intent startIntent = new Intent(context, ExportDiffActivity.class);
                // Intent.putExtra returns the same intent, so both extras end up on startIntent.
                Intent intent = startIntent.putExtra("name", (String) arg2);

                intent.putExtra("table", ((TableDiff) arg1).table);
                context.startActivity(startIntent);
                return;
            }

            case 4:
            {
                // The dialog is read from the array when the click happens, and the slot may still
                // be null then; in that case the dismiss step is skipped.
                f.j_2 dialog =  ((f.j_2[]) target)[0];
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The package name comes from arg1 and the context from arg2.
                String packageName = (String) arg1;
                Context context = (Context)arg2;
                context.startActivity(new Intent(context, NotificationRulesActivity.class).putExtra("package", packageName));
                return;
            }


            case 5:
            {

                PlaceHistoryActivity context = (PlaceHistoryActivity)target ;
                context.getClass();
                Calendar calendar = (Calendar) arg1;


                // The listener receives the calendar and the field in arg2. The dialog opens on
                // the calendar's current date, and its month index is 0-based, as DatePickerDialog
                // expects.
                DatePickerListener2 listener = new DatePickerListener2(calendar, (TextInputEditText) this.arg2);

                int year =calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                (new DatePickerDialog((Context)context, listener, year, month, day)).show();
                return;
            }


            case 6:
            {
                ScheduledActivity thiz = (ScheduledActivity)target;
                thiz.getClass();
                Intent intent = new Intent((Context)thiz, BookingEditActivity.class);
                // The scheduled booking's id comes from arg2, and the due time comes from the
                // ScheduledEntry in arg1.
                intent.putExtra("scheduled_id", ((BookingDraft) arg2).id);
                intent.putExtra("scheduled_due_ms", ((ScheduledEntry) arg1).dueMillis);
                thiz.startActivity(intent);
                return;
            }
            case 7:
            {
                SecurityTxEditActivity activity =    (SecurityTxEditActivity)target;
                activity.getClass();
                List rulesList = (List) arg1;
                // There is one more label than there are rules, because the last slot holds the
                // "none" entry. For example, with 2 rules the array has 3 labels and index 2 is
                // statement_anchor_none.
                CharSequence[] labels = new CharSequence[rulesList.size() + 1];
                for (int i = 0; i < rulesList.size(); ++i) {
                    labels[i] = activity.ruleLabel((AmountRule) rulesList.get(i));
                }
                labels[rulesList.size()] = activity.getString(R.string.statement_anchor_none);
                Bundle args = new Bundle();
                // The field key is taken from arg2's name().
                args.putString("a_anchorField", ((Security2) arg2).name());
                args.putCharSequenceArray("a_anchorLabels", labels);
                // The rules are copied into an ArrayList, so the Bundle gets a Serializable list
                // whatever List type arg1 is.
                args.putSerializable("a_anchorRules", new ArrayList(rulesList));
                HostedDialogFragment.showDialog(activity, "dlg_anchorChoice", args);

                return;
            }
            case 8:
            {
                StatementRulesActivity activity = (StatementRulesActivity)target;
                activity.getClass();
                ArrayList mappings = (ArrayList) arg2;
                FrameController frame = (FrameController) arg1;
                // The row is removed from both the mappings list and the layout, so the list and
                // the screen stay in step.
                mappings.remove(frame);
                activity.rulesLayout.removeView(frame.view);
                return;
            }
            default:
            {
                // Handles every kind other than 0 to 8. For example, if splitTags yields [Food,
                // travel, Rent] and arg2 sanitizes to Travel, keptTags becomes [Food, Rent].
                String[] tags = (String[]) target;
                String current = tags[0];
                String removed = TagUtils.sanitizeTag((String) arg2);
                List split = TagUtils.splitTags(current);

                ArrayList keptTags = new ArrayList<>();
                for(String tag : (List<String>)split)
                {
                    // The match ignores case, so every copy of the tag is dropped, whatever its
                    // case.
                    if(!tag.equalsIgnoreCase(removed)) keptTags.add(tag);
                }
                // The rejoined string is written back to tags[0] before the first Runnable in arg1
                // runs, so the callback sees the updated tags.
                tags[0] = TagUtils.joinPipe(keptTags);
                ((Runnable[])arg1)[0].run();
            }


            return;



        }


    }

}
