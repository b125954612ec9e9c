/*
 * Carries four untyped objects and, on each click, casts them according to kind to run one of six
 * screen actions. These are a search on a background executor, stepping a minimum distance
 * setting, a profile copy chooser, switching the profile and restarting the main screen, a
 * statement anchor chooser, and inserting a new rule row. Every branch reads all four objects and
 * casts them without checks, so the creator must pass the types its kind expects.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.db.tasks.TaskRunnable;
import app.db.tasks.TransactionRepository;
import eventbus.EventBus;
import geo.MinimumDistances;
import I3.ColorUtil;
import I3.ProfileItem;
import I3.AppSettings;
import app.export.ExpenseHelper;
import app.rules.AmountRule;
import app.util2.AppUtils;
import app.widget.ChoiceRadioButton;

import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.MainActivity;
import de.obrevik.ausgaben.ui.OnboardingActivity;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;
import de.obrevik.ausgaben.ui.StatementRulesActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/** Click listener holding up to four objects; the kind selects the action they are used for. */
public final class MultiActionClickListener implements android.view.View.OnClickListener {
    /**
     * 0 search, 1 distance step, 2 profile copy, 3 profile switch, 4 anchor chooser, and any other
     * value a new rule row.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public MultiActionClickListener(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;

    }

    @Override
    public final void onClick(android.view.View view) {
        // Only case 4 uses this; it becomes the radio id checked in the anchor dialog.
        int checkedIndex = 0;
        Object fourth = this.fourth;
        Object first = this.first;
        Object third = this.third;
        Object second = this.second;
        switch (kind) {
            case 0:
                {
                    SearchBarController controller = (SearchBarController) first;
                    // second must be the host activity, and fourth its AppSettings.
                    Activity dialog = (Activity) second;
                    View resultsView = dialog.findViewById(2131296639);
                    DeferredAction callback = new DeferredAction(controller, 0);
                    // The task receives the settings, the results view, the controller's hint
                    // view, the activity and a deferred action for the controller.
                    ResultCallback2 task = new ResultCallback2((AppSettings) fourth, resultsView, controller.hintView, dialog, callback, 0);
                    EventBus service = ((TransactionRepository) third).backupService;
                    TaskRunnable serviceTask = new TaskRunnable(service, 3, task);
                    ((ExecutorService) service.third).execute(serviceTask);
                    break;
                }
            case 1:
                {
                    // Step to the next of the five distance options; an unknown value falls back to 0.
                    int[] distance = (int[]) first;
                    int current = distance[0];
                    int index = 0;
                    int next;
                    // The loop relies on STEP_METERS having at least five entries. Example: a
                    // current value equal to STEP_METERS[2] gives STEP_METERS[3], and a match at
                    // index 4 wraps to STEP_METERS[0] through the modulo.
                    while (true) {
                        if (index >= 5) {
                            next = 0;
                            break;
                        }
                        int[] values = MinimumDistances.STEP_METERS;
                        if (values[index] == current) {
                            index++;
                            next = values[index % 5];
                            break;
                        }
                        index++;
                    }
                    distance[0] = next;
                    helpers.ContextHelper.updateRadiusButton((MainActivity) second, (MaterialButton) third, next);
                    // Location permission is requested only when the new distance is above zero
                    // and the permission is not yet granted.
                    if (distance[0] > 0) {
                        MainActivityCallback callback = (MainActivityCallback) fourth;
                        MainActivity activity = callback.activity;
                        if (!activity.hasLocationPermission()) {
                            activity.permissionRequest.launch("android.permission.ACCESS_FINE_LOCATION");
                        }
                    }
                    break;
                }
            case 2:
                {
                    OnboardingActivity activity = (OnboardingActivity) first;
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
                    builder.title(R.string.profile_copy_title);
                    DialogActions listener = new DialogActions(activity, (ArrayList) third, (String) fourth, 5);
                    // Each string in second becomes one item; the DialogActions listener in mode 5
                    // gets the activity, the list in third and the string in fourth.
                    builder.setItems((String[]) second, listener);
                    builder.showDialog();
                    break;
                }
            case 3:
                {
                    ProfileItem profile = (ProfileItem) third;
                    ColorUtil profiles = (ColorUtil) first;
                    Activity activity = (Activity) second;
                    // The profile switches first, then any stored chooser dialog is dismissed, and
                    // then the main activity starts with extra flags.
                    profiles.switchProfile(activity, profile.id);
                    f.j_2 dialog = ((f.j_2[]) fourth)[0];
                    // The holder slot can still be null, in which case no dismissal happens.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Intent intent = new Intent(activity, MainActivity.class);
                    intent.addFlags(268468224);
                    activity.startActivity(intent);
                    break;
                }
            case 4:
                {
                    SecurityTxEditActivity activity = (SecurityTxEditActivity) first;
                    View dialogView = activity.getLayoutInflater().inflate(2131492938, null);
                    RadioGroup group = (RadioGroup) dialogView.findViewById(2131296375);
                    List anchors = (List) fourth;
                    // One option per anchor plus a last "none" option; option ids start at 1.
                    for (int index = 0; index <= anchors.size(); index++) {
                        ChoiceRadioButton button = new ChoiceRadioButton(activity, null);
                        button.setId(index + 1);
                        button.setText(index < anchors.size() ? activity.ruleLabel((AmountRule) anchors.get(index))
                                : activity.getString(R.string.statement_anchor_none));
                        group.addView(button);
                    }
                    TextInputEditText text = (TextInputEditText) third;
                    // The field's tag marks the anchor rule chosen earlier; any other tag, or no
                    // tag, counts as not found.
                    Object tag = text.getTag(2131297150);
                    int indexOf;
                    if (tag instanceof AmountRule) {
                        indexOf = anchors.indexOf(tag);
                    } else {
                        indexOf = -1;
                    }
                    if (indexOf >= 0) {
                        checkedIndex = indexOf;
                    }
                    // The checked radio id is the found index plus one, matching the ids set
                    // above; for example, a tag at index 2 checks id 3, and with no match the id
                    // is 1.
                    checkedIndex++;
                    group.check(checkedIndex);
                    ThemedDialogBuilder builder = new ThemedDialogBuilder(activity);
                    builder.message = activity.getString(R.string.statement_anchor_title,
                            activity.getString(R.string.split_partial_hint));
                    builder.customView = dialogView;
                    ((f.f_2) builder.source).t = dialogView;
                    TextInputLayout layout = (TextInputLayout) second;
                    // Both buttons receive the field, its layout and the anchors; only the learn
                    // button also gets the radio group, from which it can read the selection.
                    builder.positive(R.string.statement_anchor_learn,
                            new DialogButtonListener(activity, text, group, anchors, layout, 3));
                    builder.negative(R.string.statement_anchor_dont_learn,
                            new DialogActionListener(activity, text, layout, anchors, 4));
                    builder.build().show();
                    break;
                }
            default:
                {
                    AmountRule rule = (AmountRule) second;
                    ArrayList rows = (ArrayList) third;
                    StatementRulesActivity activity = (StatementRulesActivity) first;
                    // The new row is added to both the rows list and the container, keeping the
                    // two in step.
                    FrameController row = new FrameController(activity, rule, null);
                    rows.add(row);
                    ViewGroup container = activity.rulesContainer;
                    // The row goes just before the view in fourth, so that view stays below it; if
                    // that view is not a child, indexOfChild gives -1 and addView appends at the
                    // end.
                    int indexOfChild = container.indexOfChild((View) fourth);
                    container.addView(row.view, indexOfChild);
                    // focus is called only after the row is attached to the container.
                    row.focus();
                    break;
                }

        }

    }
}
