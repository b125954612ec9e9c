/*
 * Runs one of two follow-up steps for the security transaction editor, chosen by mode. Mode 0
 * treats the entity as a receipt attachment. It finalizes the receipt, reports the save, and then
 * either runs a scheduled price match, with the finishing task handed on as the next step, or runs
 * that finishing task directly. Any other mode treats the entity as a parsed statement document
 * and learns a transaction template from it. It builds a draft from the edited values and the
 * activity's filter, finds rules in the document for net, fee, price, shares, gross and date,
 * merges the result with any existing template in two ways, and then shows the learn dialog,
 * applies the template directly, or closes the editor when nothing new was found.
 */
package app.ui.callbacks;

import android.widget.Toast;

import app.db.tasks.PriceQuote;
import app.db.tasks.StatementTemplates;
import app.learn.DialogHolder;
import app.text.NumberParser;
import securities.Security2;
import app.receipt.ReceiptAttachment;
import app.receipt.ReceiptFiles;
import app.result.PartitionResult;
import app.rules.AmountRule;
import app.rules.ColumnType;
import app.rules.FlagTriple;
import app.rules.LineItem;
import app.rules.RuleUtil;
import app.rules.TransactionDraft;
import app.rules.TransactionTemplate;
import app.util.CueDocument;
import app.util.CueLine;
import de.obrevik.ausgaben.R;
import de.obrevik.ausgaben.ui.SecurityTxEditActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Hintergrund-Schritt von {@link SecurityTxEditActivity}: Modus 0 schliesst das Speichern ab
 * (Beleg, optional Kurs), sonst werden aus dem Kontoauszug Lernregeln fuer den Lernen-Dialog
 * abgeleitet.
 */
public final class SecurityTxSaveTask implements Runnable {
    /**
     * 0 selects save completion; every other value selects template learning.
     */
    public final int mode;
    public final SecurityTxEditActivity activity;
    /**
     * A ReceiptAttachment in mode 0, and a CueDocument, possibly null, in every other mode.
     */
    public final Object entity;
    public final String type;
    public final Double shares;
    public final Double price;
    /**
     * fee, net and gross are cent amounts; learning divides them by 100.0 before matching them
     * against document amounts, while shares and price are matched as they are.
     */
    public final Long fee;
    public final Long net;
    public final Long gross;

    public SecurityTxSaveTask(SecurityTxEditActivity activity, Object entity, String type, Double shares, Double price, Long fee, Long net, Long gross, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.entity = entity;
        this.type = type;
        this.shares = shares;
        this.price = price;
        this.fee = fee;
        this.net = net;
        this.gross = gross;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final Object obj = this.entity;
        switch (this.mode) {
            case 0: {
                SecurityTxEditActivity activity = this.activity;
                ReceiptAttachment receiptAttachment = (ReceiptAttachment) obj;
                // On success the pending receipt is cleared from the activity. A failure is
                // reported (1 is Toast.LENGTH_LONG) only when the attachment has a source set.
                if (ReceiptFiles.finalizeReceipt(activity, receiptAttachment)) {
                    activity.pendingReceipt = null;
                } else if (receiptAttachment.source != null) {
                    Toast.makeText(activity, R.string.statement_receipt_failed, 1).show();
                }
                // The saved message appears even when the receipt step failed.
                Toast.makeText(activity, R.string.security_tx_saved, 0).show();
                // The finishing step is built once, then either handed to the scheduled match as
                // its continuation or run directly below.
                SecurityTxSaveTask2 finishTask = new SecurityTxSaveTask2(
                        activity, this.type, this.shares, this.price, this.fee, this.net, this.gross, 1);
                // The scheduled match runs only when its checkbox is visible (0 is View.VISIBLE),
                // is checked, and a matching quote is set; in every other case the finishing step
                // runs at once.
                if (activity.scheduleMatchBox.getVisibility() == 0 && activity.scheduleMatchBox.isChecked()) {
                    PriceQuote priceQuote = activity.scheduleMatch;
                    if (priceQuote != null) {
                        // Returning here leaves finishTask with the ActivityCallback instead of
                        // also running it below.
                        activity.repository.runScheduled(priceQuote, new ActivityCallback(activity, 3, finishTask));
                        return;
                    }
                }
                finishTask.run();
                return;
            }
            default: {
                SecurityTxEditActivity activity = this.activity;
                // Learning can complete after the activity has started closing; in that case
                // nothing is done.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    CueDocument document = (CueDocument) obj;
                    if (document == null) {
                        // With no parsed document there is nothing to learn from, so the editor
                        // simply closes.
                        activity.finish();
                    } else {
                        StatementTemplates templates = new StatementTemplates(activity);
                        // A null template means this statement type is new; isNew is passed to
                        // every shouldLearn call and also controls the date handling and both
                        // merges below.
                        TransactionTemplate existingTemplate = activity.findTemplate(document);
                        boolean isNew = existingTemplate == null;
                        TransactionDraft draft = new TransactionDraft();
                        draft.reference = "";
                        // -1 marks "no date"; the date search further down runs only for a
                        // positive date.
                        draft.date = -1L;
                        draft.columns = new EnumMap<>(ColumnType.class);
                        draft.feeRows = new ArrayList<>();
                        draft.taxRows = new ArrayList<>();
                        String type = this.type;
                        draft.name = type;
                        // Shares and price are learned only for non-dividend types, and gross only
                        // for dividends; each also needs shouldLearn to accept it. A rejected
                        // value stays null, and its rule search then gets a null target.
                        draft.shares =
                                !"dividend".equals(type)
                                        && activity.shouldLearn(isNew, Security2.SHARES)
                                ? this.shares : null;
                        draft.price =
                                !"dividend".equals(type)
                                        && activity.shouldLearn(isNew, Security2.PRICE)
                                ? this.price : null;
                        draft.fee =
                                activity.shouldLearn(isNew, Security2.FEE) ? this.fee : null;
                        draft.net =
                                activity.shouldLearn(isNew, Security2.NET) ? this.net : null;
                        draft.gross =
                                "dividend".equals(type)
                                        && activity.shouldLearn(isNew, Security2.GROSS)
                                ? this.gross : null;
                        // The draft's reference and flag come from the first fee line item, if one
                        // exists; the fee list is collected afresh for each of the three uses.
                        Iterator feeItems = SecurityTxEditActivity.collectLineItems(activity.feeList).iterator();
                        draft.reference = feeItems.hasNext() ? ((LineItem) feeItems.next()).label : "";
                        Iterator feeItems2 = SecurityTxEditActivity.collectLineItems(activity.feeList).iterator();
                        if (feeItems2.hasNext()) {
                            draft.flag = ((LineItem) feeItems2.next()).flag;
                        }
                        draft.feeRows = SecurityTxEditActivity.collectLineItems(activity.feeList);
                        // Tax rows count only for dividends; every other type gets an empty list,
                        // so its tax split has nothing to match.
                        draft.taxRows =
                                "dividend".equals(type)
                                ? SecurityTxEditActivity.collectLineItems(activity.taxList) : new ArrayList<>();
                        TransactionFilter filter = activity.filter;
                        // A date is learned for a new template or when filterTransfers is set; in
                        // every other case -1 keeps the date search off.
                        draft.date = !isNew && !filter.filterTransfers ? -1L : activity.calendar.getTimeInMillis();
                        draft.note = filter.text;
                        draft.rule = filter.account;
                        // Each filter rule whose key maps to a column is preset in draft.columns,
                        // and keys without a column are skipped; the preset GROSS rule is read
                        // back further down.
                        for (Map.Entry entry : (Set<Map.Entry>) filter.typeCounts.entrySet()) {
                            ColumnType mappedColumn =
                                    SecurityTxEditActivity.toColumnType((Security2) entry.getKey());
                            if (mappedColumn != null) {
                                draft.columns.put(mappedColumn, (AmountRule) entry.getValue());
                            }
                        }
                        ColumnType dateColumn = ColumnType.DATE;
                        // When the filter gives no text, the first keyword of the existing DATE
                        // rule becomes the expected date label, which later ends the line scan
                        // early on a case-insensitive match.
                        if (draft.note == null && existingTemplate != null && existingTemplate.amountFor(dateColumn) != null) {
                            draft.note = (String) existingTemplate.amountFor(dateColumn).keywords.get(0);
                        }
                        // usedKeywords is shared by every search and putRule call below, so the
                        // order of the column searches can change which keywords remain available
                        // to later columns.
                        EnumMap rules = new EnumMap<>(ColumnType.class);
                        ArrayList usedKeywords = new ArrayList<>();
                        // Fee and tax rows are split against the document into matched and
                        // unmatched parts. The matched parts become the template's cell lists, the
                        // fee total limits the fee remainder, and the unmatched fee lines supply
                        // the remainder's memo and flag.
                        PartitionResult feePartition = RuleUtil.splitRules(document, draft.feeRows);
                        PartitionResult taxPartition = RuleUtil.splitRules(document, draft.taxRows);
                        Long draftFee = draft.fee;
                        long feeRest;
                        if (draftFee == null) {
                            feeRest = 0L;
                        } else {
                            // The remainder is the part of the fee that no matched fee line
                            // explains, floored at 0; for example, a fee of -1250 cents with a
                            // matched total of 1000 gives 1250 - 1000 = 250.
                            feeRest = Math.max(0L, Math.abs(draftFee.longValue()) - feePartition.total);
                        }
                        ColumnType netColumn = ColumnType.NET;
                        Long draftNet = draft.net;
                        // Cents are converted to currency units and matched within 0.005, which is
                        // half a cent; for example, a net of 123456 is looked up as 1234.56.
                        AmountRule netRule =
                                RuleUtil.findCachedRule(draft, netColumn, document, draftNet == null ? null : Double.valueOf(draftNet.longValue() / 100.0d), 0.005d, true, usedKeywords);
                        RuleUtil.putRule(rules, netColumn, netRule, usedKeywords);
                        ColumnType feeColumn = ColumnType.FEE;
                        Long draftFee2 = draft.fee;
                        AmountRule feeRule =
                                RuleUtil.findCachedRule(draft, feeColumn, document, draftFee2 == null ? null : Double.valueOf(draftFee2.longValue() / 100.0d), 0.005d, true, usedKeywords);
                        RuleUtil.putRule(rules, feeColumn, feeRule, usedKeywords);
                        // If neither net nor fee was found, the document may show the net before
                        // the unmatched fee. A buy with net 10250 and a remainder of 250 looks for
                        // 100.00, and a sell with net 9750 and the same remainder also looks for
                        // 100.00.
                        if (netRule == null && feeRule == null) {
                            boolean isBuy = "buy".equals(draft.name);
                            boolean isSell = "sell".equals(draft.name);
                            Long netValue;
                            Long netBeforeFee;
                            if ((isBuy || isSell) && (netValue = draft.net) != null && feeRest != 0L) {
                                netBeforeFee = netValue - (isBuy ? feeRest : -feeRest);
                            } else {
                                netBeforeFee = null;
                            }
                            AmountRule adjustedRule =
                                    RuleUtil.findRule(document, netBeforeFee == null ? null : Double.valueOf(netBeforeFee.longValue() / 100.0d), 0.005d, true, usedKeywords);
                            // A hit on the adjusted amount becomes the NET rule, and feeRest is
                            // kept as the template's fixed fee remainder.
                            if (adjustedRule != null) {
                                RuleUtil.putRule(rules, netColumn, adjustedRule, usedKeywords);
                            } else {
                                // Without a hit on the adjusted amount, no fee remainder is kept.
                                feeRest = 0L;
                            }
                        } else {
                            // Once net or fee has matched directly, no fee remainder is stored.
                            feeRest = 0L;
                        }
                        ColumnType priceColumn = ColumnType.PRICE;
                        // Price and shares are matched as raw doubles; shares use the much finer
                        // tolerance of 5.0E-7.
                        RuleUtil.putRule(rules, priceColumn, RuleUtil.findCachedRule(draft, priceColumn, document, draft.price, 0.005d, false, usedKeywords), usedKeywords);
                        ColumnType sharesColumn = ColumnType.SHARES;
                        RuleUtil.putRule(rules, sharesColumn, RuleUtil.findCachedRule(draft, sharesColumn, document, draft.shares, 5.0E-7d, false, usedKeywords), usedKeywords);
                        EnumMap draftColumns = draft.columns;
                        ColumnType grossColumn = ColumnType.GROSS;
                        AmountRule grossRule;
                        if (draftColumns == null) {
                            grossRule = null;
                        } else {
                            grossRule = (AmountRule) draftColumns.get(grossColumn);
                        }
                        // Gross is never searched for. Only the GROSS rule preset from the filter
                        // is kept, and only if it still reads the absolute gross within half a
                        // cent.
                        if (grossRule != null) {
                            Long draftGross = draft.gross;
                            if (draftGross != null && RuleUtil.matchesAmount(grossRule, document, Math.abs(draftGross.longValue()) / 100.0d, 0.005d)) {
                                RuleUtil.putRule(rules, grossColumn, grossRule, usedKeywords);
                            }
                        }
                        // Datumsregel: bisherige Regel, wenn sie noch passt; sonst eine nutzbare
                        // Bezeichnung in der Zeile mit dem Datum oder bis zu drei Zeilen darueber,
                        // sonst Suche ueber den Wert.
                        AmountRule currentDateRule = draft.rule;
                        AmountRule dateRule;
                        // The date rule preset from the filter is reused only when it reads
                        // exactly the draft date from this document.
                        if (currentDateRule != null && currentDateRule.longValue(document) == draft.date) {
                            dateRule = draft.rule;
                        } else {
                            long date = draft.date;
                            String dateLabel = draft.note;
                            // A date of 0 or less, which includes -1 when no date is learned,
                            // yields no date rule.
                            if (date > 0L) {
                                String bestLabel = null;
                                boolean preferValueRule = false;
                                int bestMode = 1;
                                int bestSide = 1;
                                int bestIndex = 1;
                                List lines = (List) document.lines;
                                search:
                                {
                                    // Every line is scanned, and each qualifying line overwrites
                                    // the best candidate, so the last one wins; the only early
                                    // exit is a label equal to the expected date label.
                                    for (int lineIndex = 0; lineIndex < lines.size(); lineIndex++) {
                                        int indexOf = AmountRule.parseNumbers(((CueLine) lines.get(lineIndex)).text).indexOf(date);
                                        // position holds 1 and the one-based index of the date
                                        // among the line's numbers; a date found as the third
                                        // number gives {1, 3}.
                                        int[] position = indexOf < 0 ? null : new int[]{1, indexOf + 1};
                                        if (position != null) {
                                            // As position is built above, position[0] is 1, so
                                            // side is 2 for every match.
                                            int side = position[0] == 1 ? 2 : 1;
                                            String text = ((CueLine) lines.get(lineIndex)).text;
                                            String lineLabel;
                                            if (text != null) {
                                                // The line label is built from the first word that
                                                // parses to the date: it is empty if that is the
                                                // first word, and otherwise comes from
                                                // joinTrailingWords at that index. If no single word
                                                // parses to the date, the whole cleaned line is
                                                // used.
                                                String[] words = text.trim().split("\\s+");
                                                int wordIndex = 0;
                                                while (true) {
                                                    if (wordIndex >= words.length) {
                                                        lineLabel = RuleUtil.cleanLabel(text);
                                                        break;
                                                    }
                                                    if (NumberParser.parseValue(words[wordIndex]) == date) {
                                                        lineLabel = wordIndex == 0 ? "" : RuleUtil.joinTrailingWords(wordIndex, words);
                                                        break;
                                                    }
                                                    wordIndex++;
                                                }
                                            } else {
                                                lineLabel = "";
                                            }
                                            // The word-based label is tried before the whole
                                            // cleaned line, and the first one that isUsableLabel
                                            // accepts is taken.
                                            String[] candidates =
                                                    {lineLabel, RuleUtil.cleanLabel(((CueLine) lines.get(lineIndex)).text)};
                                            String usableLabel = null;
                                            for (int candidateIndex = 0; candidateIndex < 2; candidateIndex++) {
                                                if (RuleUtil.isUsableLabel(side, candidates[candidateIndex], usedKeywords)) {
                                                    usableLabel = candidates[candidateIndex];
                                                    break;
                                                }
                                            }
                                            if (usableLabel != null) {
                                                // A label equal to the expected date label, ignoring
                                                // case, is taken at once with mode 1 and ends the
                                                // search.
                                                if (dateLabel != null && dateLabel.equalsIgnoreCase(usableLabel)) {
                                                    dateRule = AmountRule.of(usableLabel, 1, "", side, position[1]);
                                                    break search;
                                                }
                                                // In every other case the label becomes the best
                                                // same-line candidate (mode 1) and clears any value
                                                // preference left by an earlier line.
                                                bestIndex = position[1];
                                                bestSide = side;
                                                bestLabel = usableLabel;
                                                bestMode = 1;
                                                preferValueRule = false;
                                            } else {
                                                // When the date's own line has no usable label, up
                                                // to three lines directly above it are checked,
                                                // nearest first, never going above the first line.
                                                String aboveLabel = null;
                                                for (int previous = lineIndex - 1; previous >= 0 && previous >= lineIndex - 3; previous--) {
                                                    String previousLabel = RuleUtil.cleanLabel(((CueLine) lines.get(previous)).text);
                                                    if (RuleUtil.isUsableLabel(side, previousLabel, usedKeywords)) {
                                                        aboveLabel = previousLabel;
                                                        break;
                                                    }
                                                }
                                                if (aboveLabel != null) {
                                                    bestIndex = position[1];
                                                    // For a label taken from a line above (mode 2), a
                                                    // search by value is tried first when the document
                                                    // is done and the date's line has enough amounts.
                                                    preferValueRule =
                                                            document.done
                                                            && RuleUtil.hasEnoughAmounts((CueLine) lines.get(lineIndex));
                                                    bestLabel = aboveLabel;
                                                    bestMode = 2;
                                                    bestSide = side;
                                                }
                                            }
                                        }
                                    }
                                    // Only the most recent candidate's preference counts here; if
                                    // the value search finds nothing, the remembered label is
                                    // still used.
                                    if (preferValueRule) {
                                        dateRule = RuleUtil.findRuleByValue(document, date, usedKeywords);
                                        if (dateRule != null) {
                                            break search;
                                        }
                                    }
                                    if (bestLabel != null) {
                                        dateRule = AmountRule.of(bestLabel, bestMode, "", bestSide, bestIndex);
                                        break search;
                                    }
                                    // With no label candidate at all, the date is located by its
                                    // value alone.
                                    dateRule = RuleUtil.findRuleByValue(document, date, usedKeywords);
                                }
                            } else {
                                dateRule = null;
                            }
                        }
                        RuleUtil.putRule(rules, dateColumn, dateRule, usedKeywords);
                        String name = draft.name;
                        ArrayList feeLines = (ArrayList) feePartition.unmatched;
                        String feeMemo;
                        // The memo for the fee remainder is the first non-blank memo among the
                        // unmatched fee lines, falling back to draft.reference; it is empty when
                        // there is no remainder.
                        if (feeRest > 0L) {
                            feeMemo = draft.reference;
                            for (LineItem item : (ArrayList<LineItem>) feeLines) {
                                if (!item.memo.trim().isEmpty()) {
                                    feeMemo = item.memo;
                                    break;
                                }
                            }
                        } else {
                            feeMemo = "";
                        }
                        ArrayList feeCells = (ArrayList) feePartition.matched;
                        ArrayList taxCells = (ArrayList) taxPartition.matched;
                        List feeRows = draft.feeRows;
                        // Row memos and flags are kept only when there is exactly one fee or tax
                        // row; with none or several they become an empty string or null.
                        String feeRowMemo = feeRows != null && feeRows.size() == 1 ? ((LineItem) feeRows.get(0)).memo : "";
                        List taxRows = draft.taxRows;
                        String taxRowMemo = taxRows != null && taxRows.size() == 1 ? ((LineItem) taxRows.get(0)).memo : "";
                        List feeRows2 = draft.feeRows;
                        Boolean feeRowFlag = feeRows2 != null && feeRows2.size() == 1 ? ((LineItem) feeRows2.get(0)).flag : null;
                        List taxRows2 = draft.taxRows;
                        Boolean taxRowFlag = taxRows2 != null && taxRows2.size() == 1 ? ((LineItem) taxRows2.get(0)).flag : null;
                        Boolean feeFlag;
                        // The fee flag follows the same choice as feeMemo: the first unmatched fee
                        // line with a non-blank memo, then draft.flag, and null when there is no
                        // remainder.
                        if (feeRest > 0L) {
                            feeFlag = draft.flag;
                            for (LineItem item : (ArrayList<LineItem>) feeLines) {
                                if (!item.memo.trim().isEmpty()) {
                                    feeFlag = item.flag;
                                    break;
                                }
                            }
                        } else {
                            feeFlag = null;
                        }
                        FlagTriple flagTriple = new FlagTriple(feeRowFlag, taxRowFlag, feeFlag);
                        // Arguments go in the same positions that the merged constructors below
                        // use for threshold, label, flagged, primary cells, secondary cells,
                        // reference and description.
                        TransactionTemplate learned = new TransactionTemplate(
                                name, rules, feeRest, feeMemo, false, feeCells, taxCells, feeRowMemo, taxRowMemo, flagTriple);
                        // tagColumns is built from the filter's tagsInclude and categoryColumns
                        // from its categoriesExclude; the two sets choose which columns each
                        // variant takes from another below.
                        EnumSet tagColumns = activity.toColumnSet(filter.tagsInclude, true);
                        EnumSet categoryColumns = activity.toColumnSet(filter.categoriesExclude, false);
                        EnumMap learnedColumns = learned.columns;
                        boolean learnedFlagged = learned.flagged;
                        String learnedLabel = learned.label;
                        long learnedThreshold = learned.threshold;
                        String learnedDescription = learned.description;
                        String learnedReference = learned.reference;
                        List learnedSecondary = learned.secondaryCells;
                        List learnedPrimary = learned.primaryCells;
                        // Variante 1: bisherige Regel nur, wenn sie echt mehr Stichwoerter enthaelt
                        TransactionTemplate preferExisting;
                        if (existingTemplate == null) {
                            preferExisting = learned;
                        } else {
                            EnumMap mergedColumns = new EnumMap<>(ColumnType.class);
                            // For each column, the learned rule replaces the existing one unless
                            // the existing keywords outnumber the learned ones and contain all of
                            // them. For example, existing [a, b, c] survives learned [a, b] but
                            // gives way to [a, d]; a column missing from both is left out.
                            for (ColumnType column : ColumnType.values()) {
                                AmountRule learnedRule = (AmountRule) learnedColumns.get(column);
                                AmountRule existingRule = (AmountRule) existingTemplate.columns.get(column);
                                if (learnedRule != null) {
                                    if (existingRule != null) {
                                        ArrayList existingKeywords = existingRule.keywords;
                                        int size = existingKeywords.size();
                                        ArrayList learnedKeywords = learnedRule.keywords;
                                        if (size <= learnedKeywords.size() || !existingKeywords.containsAll(learnedKeywords)) {
                                            existingRule = learnedRule;
                                        }
                                    } else {
                                        existingRule = learnedRule;
                                    }
                                }
                                if (existingRule != null) {
                                    mergedColumns.put(column, existingRule);
                                }
                            }
                            // A positive learned fee remainder brings its own label and flag, and
                            // a remainder of 0 keeps the existing threshold, label and flag.
                            long threshold = learnedThreshold > 0L ? learnedThreshold : existingTemplate.threshold;
                            String label = learnedThreshold > 0L ? learnedLabel : existingTemplate.label;
                            boolean flagged = learnedThreshold > 0L ? learnedFlagged : existingTemplate.flagged;
                            ArrayList primary = TransactionTemplate.mergeLists(learnedPrimary, existingTemplate.primaryCells);
                            ArrayList secondary = TransactionTemplate.mergeLists(learnedSecondary, existingTemplate.secondaryCells);
                            // Empty learned memos fall back to the existing template's memos.
                            String reference = learnedReference.isEmpty() ? existingTemplate.reference : learnedReference;
                            String description = learnedDescription.isEmpty() ? existingTemplate.description : learnedDescription;
                            FlagTriple flags = learned.mergeFlags(existingTemplate);
                            preferExisting = new TransactionTemplate(
                                    learned.name, mergedColumns, threshold, label, flagged, primary, secondary, reference, description, flags);
                        }
                        // Derivation order matters: candidate is built from narrowed and combined,
                        // and alternative from combined, so both merges must exist first.
                        TransactionTemplate narrowed = preferExisting.withColumnsFrom(learned, categoryColumns);
                        // Variante 2: neue Stichwoerter in die bisherige Regel aufnehmen
                        TransactionTemplate combined;
                        if (existingTemplate == null) {
                            combined = learned;
                        } else {
                            EnumMap mergedColumns = new EnumMap<>(ColumnType.class);
                            for (ColumnType column : ColumnType.values()) {
                                AmountRule learnedRule = (AmountRule) learnedColumns.get(column);
                                AmountRule existingRule = (AmountRule) existingTemplate.columns.get(column);
                                // A column found in only one template is copied as it is; a column
                                // found in both keeps the existing rule and gains any learned
                                // keywords it lacks.
                                if (existingRule == null) {
                                    if (learnedRule != null) {
                                        mergedColumns.put(column, learnedRule);
                                    }
                                } else if (learnedRule == null) {
                                    mergedColumns.put(column, existingRule);
                                } else {
                                    ArrayList existingKeywords = existingRule.keywords;
                                    ArrayList keywords = new ArrayList<>(existingKeywords);
                                    ArrayList addedKeywords = new ArrayList<>();
                                    for (String keyword : (ArrayList<String>) learnedRule.keywords) {
                                        if (!keywords.contains(keyword)) {
                                            addedKeywords.add(keyword);
                                        }
                                    }
                                    if (!addedKeywords.isEmpty()) {
                                        // New keywords go in front when the existing rule still
                                        // reads a value in this document (a positive date for
                                        // DATE, a non-null match for other columns) and at the end
                                        // when it does not. For example, existing [a, b] with
                                        // learned [c, a] gives [c, a, b] or [a, b, c].
                                        if (column == dateColumn) {
                                            if (existingRule.longValue(document) <= 0L) {
                                                keywords.addAll(addedKeywords);
                                            } else {
                                                keywords.addAll(0, addedKeywords);
                                            }
                                        } else if (existingRule.matchValue(document) == null) {
                                            keywords.addAll(addedKeywords);
                                        } else {
                                            keywords.addAll(0, addedKeywords);
                                        }
                                    }
                                    // A new rule is built only when keywords were added, and it
                                    // copies every other field of the existing rule.
                                    if (keywords.size() != existingKeywords.size()) {
                                        existingRule = new AmountRule(keywords, existingRule.position, existingRule.sum, existingRule.filter, existingRule.side, existingRule.count, existingRule.maxSteps);
                                    }
                                    mergedColumns.put(column, existingRule);
                                }
                            }
                            long threshold = learnedThreshold > 0L ? learnedThreshold : existingTemplate.threshold;
                            String label = learnedThreshold > 0L ? learnedLabel : existingTemplate.label;
                            boolean flagged = learnedThreshold > 0L ? learnedFlagged : existingTemplate.flagged;
                            ArrayList primary = TransactionTemplate.mergeLists(learnedPrimary, existingTemplate.primaryCells);
                            ArrayList secondary = TransactionTemplate.mergeLists(learnedSecondary, existingTemplate.secondaryCells);
                            String reference = learnedReference.isEmpty() ? existingTemplate.reference : learnedReference;
                            String description = learnedDescription.isEmpty() ? existingTemplate.description : learnedDescription;
                            FlagTriple flags = learned.mergeFlags(existingTemplate);
                            combined = new TransactionTemplate(
                                    learned.name, mergedColumns, threshold, label, flagged, primary, secondary, reference, description, flags);
                        }
                        TransactionTemplate candidate = narrowed.withColumnsFrom(combined, tagColumns);
                        TransactionTemplate alternative = combined.withColumnsFrom(learned, categoryColumns);
                        // Something counts as learned only if the candidate has columns and
                        // differs from the existing template; matchesTemplate receives null when
                        // no template exists.
                        if (!candidate.columns.isEmpty() && !candidate.matchesTemplate(existingTemplate)) {
                            // The dialog opens when neither column set has entries or when
                            // candidate and alternative differ; in every other case the candidate
                            // is applied without asking.
                            if (tagColumns.isEmpty() && categoryColumns.isEmpty() || !candidate.matchesTemplate(alternative)) {
                                // The learned, existing, candidate and alternative templates are
                                // kept on the activity together with the document before the
                                // dlg_learn dialog is shown.
                                activity.pendingLearnDialog = new DialogHolder(
                                        templates,
                                        learned,
                                        existingTemplate,
                                        candidate,
                                        alternative,
                                        document,
                                        4);
                                HostedDialogFragment.showDialog(activity, "dlg_learn", null);
                            } else {
                                activity.applyTemplate(templates, candidate, document);
                            }
                        } else {
                            // The nothing-new message appears only when the filter had preset
                            // rules, and the editor closes either way.
                            if (!filter.typeCounts.isEmpty()) {
                                Toast.makeText(activity, R.string.statement_learn_nothing_new, 1).show();
                            }
                            activity.finish();
                        }
                    }
                }
                return;
            }
        }
    }
}
