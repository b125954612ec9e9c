/*
 * Holds three untyped fields that each group of methods casts to its own types, so an instance
 * serves one role at a time. As a glyph lookup it maps a code point through a character map and
 * then applies the enabled single substitutions from a substitution table. It caches those results
 * in both directions so a glyph id can be mapped back to character codes. Other methods use the
 * same fields as an ordered weight table that turns a key's position into a score, a store of
 * transaction rules kept in database rows, a share registry guarded by a read-write lock, and a
 * listener list. Calling a method whose field types don't match the instance's setup throws a
 * ClassCastException.
 */
package app.io;

import de.obrevik.ausgaben.R;

import keys.KeyWrapper;

import app.binding.LogWriter;
import app.biometric.util.ViewUtils;
import app.db.tasks.AccountEntry2;
import app.db.tasks.AccountProvider;
import app.db.tasks.AnalysisExtraDao;
import app.db.tasks.CallbackStep;
import app.db.tasks.LedgerQuery;
import app.db.tasks.Pager;
import app.rules.AmountRule;
import app.rules.RuleUtil;
import app.rules.TransactionCandidate;
import app.util.CueComparator;
import app.util3.AppUtils;

import glyphs.CmapTable;
import glyphs.FeatureRecord;
import glyphs.GlyphLookup;
import glyphs.LanguageSystem;
import glyphs.ScriptTable;
import glyphs.Scripts;
import glyphs.SubstitutionTable;

import lookups.LookupTable;

import styles.StyleableAttrs;

import subst.SubTable;

import support.Lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.Log;

import com.google.android.material.datepicker.j_2;
import com.hierynomus.smbj.share.Share;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class FontGlyphMapper implements GlyphLookup {
    // What these hold depends on the constructor and the methods used with the instance.
    public Object cmap;
    /**
     * Holds the substitution table for glyph lookup; in other roles it is the weight map, the
     * listener collection, the shares by tree id, or the loaded rule list.
     */
    public Object gsub;
    /**
     * Holds the list of enabled feature tags for glyph lookup, where null enables every feature;
     * in other roles it is the key set, the shares by share name, or the dao whose database the
     * rule queries run on.
     */
    public Object emptyMap;

    public FontGlyphMapper() {
    }

    /**
     * Resolves the theme's calendar style and reads its styled attributes; only the values at
     * indices 4, 9 and 10 are kept, in cmap, gsub and emptyMap.
     */
    public FontGlyphMapper(Context context) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(ViewUtils.getThemeAttributeOrThrow(R.attr.materialCalendarStyle, context, j_2.class.getCanonicalName()).data, StyleableAttrs.CALENDAR);
        this.cmap = MultiHolder.fromStyleRes(context, obtainStyledAttributes.getResourceId(4, 0));
        MultiHolder.fromStyleRes(context, obtainStyledAttributes.getResourceId(2, 0));
        MultiHolder.fromStyleRes(context, obtainStyledAttributes.getResourceId(3, 0));
        MultiHolder.fromStyleRes(context, obtainStyledAttributes.getResourceId(5, 0));
        ColorStateList colorList = app.db.tasks.Q_2.p(context, obtainStyledAttributes, 7);
        this.gsub = MultiHolder.fromStyleRes(context, obtainStyledAttributes.getResourceId(9, 0));
        MultiHolder.fromStyleRes(context, obtainStyledAttributes.getResourceId(8, 0));
        MultiHolder fromStyleRes = MultiHolder.fromStyleRes(context, obtainStyledAttributes.getResourceId(10, 0));
        this.emptyMap = fromStyleRes;
        Paint paint = new Paint();
        paint.setColor(colorList.getDefaultColor());
        // Recycling releases the TypedArray, so it has to come after every attribute read above.
        obtainStyledAttributes.recycle();
    }

    /**
     * Copies a candidate into a row: payee, reference, label and the incoming flag go to label,
     * code, format and flagged, and the rule goes into note as JSON text. A resolution pair, if
     * there is one, goes into value as its rule's JSON plus the pair's string under "u". Returns
     * null when building the JSON fails; loadEntries reads rows back in this same layout.
     */
    public static AccountEntry2 toEntity(TransactionCandidate transactionCandidate) {
        try {
            AccountEntry2 accountEntry2 = new AccountEntry2();
            accountEntry2.label = transactionCandidate.payee;
            accountEntry2.code = transactionCandidate.reference;
            accountEntry2.format = transactionCandidate.label;
            accountEntry2.flagged = transactionCandidate.incoming;
            accountEntry2.note = RuleUtil.ruleToJson(transactionCandidate.rule).toString();
            if (transactionCandidate.resolution != null) {
                JSONObject ruleToJson = RuleUtil.ruleToJson((AmountRule) transactionCandidate.resolution.first);
                // The "u" key is where loadEntries looks for the pair's string; without a
                // resolution, value stays unset.
                ruleToJson.put("u", (String) transactionCandidate.resolution.second);
                accountEntry2.value = ruleToJson.toString();
            }
            return accountEntry2;
        } catch (JSONException unused) {
            return null;
        }
    }

    // Maps a code point to its glyph id, then applies the enabled single substitutions; results are cached both ways.
    @Override
    public final int glyphIdOf(int i) {
        String scriptName;
        Collection<LanguageSystem> collection;
        int glyphId = ((CmapTable) this.cmap).glyphIdOf(i);
        // Valid code points run from 0 to 1114111, the last Unicode code point.
        if (i < 0 || i > 1114111) {
            throw new IllegalArgumentException(Lists.concat("Invalid codepoint: ", i));
        }
        if (i < 0 || i > 1114111) {
            throw new IllegalArgumentException(Lists.concat("Invalid codepoint: ", i));
        } else if (Character.getType(i) == 0) {
            scriptName = "Unknown";
        } else {
            // rangeStarts holds ascending range starts, and a miss returns minus the insertion
            // point minus one, so negating and subtracting two gives the range that contains i.
            // Example: starts {0, 65, 880} with i = 100 give -3, then 3 - 2 = 1, the range
            // starting at 65.
            int binarySearch = Arrays.binarySearch(Scripts.rangeStarts, i);
            if (binarySearch < 0) {
                binarySearch = (-binarySearch) - 2;
            }
            scriptName = Scripts.rangeScripts[binarySearch];
        }
        String[] tags = (String[]) Scripts.scriptTags.get(scriptName);
        SubstitutionTable table = (SubstitutionTable) this.gsub;
        // A code point the character map lacks yields -1, which is neither substituted nor cached.
        if (glyphId == -1) {
            return -1;
        }
        // The cache is keyed by the unsubstituted glyph id, so a repeat lookup of a glyph skips
        // all the feature work below.
        HashMap cache = table.substitutionCache;
        Integer cached = (Integer) cache.get(glyphId);
        if (cached != null) {
            return cached.intValue();
        }
        String scriptTag;
        chooseScript:
        {
            // Because && binds tighter than ||, a lone "Inherited" tag always takes this branch,
            // while "DFLT" takes it only when the table has no DFLT script. Either one uses the
            // last script chosen, or failing that the table's first script.
            if (tags.length == 1) {
                String tag = tags[0];
                if ("Inherited".equals(tag) || "DFLT".equals(tag) && !table.scripts.containsKey(tag)) {
                    if (table.lastScript == null) {
                        table.lastScript = (String) table.scripts.keySet().iterator().next();
                    }
                    scriptTag = table.lastScript;
                    break chooseScript;
                }
            }
            // Otherwise the first tag the table has wins and is remembered for later inherited
            // characters; if the table has none of them, tags[0] is used and the lookup below
            // finds no script.
            int length = tags.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    scriptTag = tags[0];
                    break;
                }
                scriptTag = tags[index];
                if (table.scripts.containsKey(scriptTag)) {
                    table.lastScript = scriptTag;
                    break;
                }
                index++;
            }
        }
        // A missing script gives no language systems and so no substitution; a default language
        // system is added after the named ones.
        ScriptTable script = (ScriptTable) table.scripts.get(scriptTag);
        if (script == null) {
            collection = Collections.emptyList();
        } else if (script.defaultLanguage == null) {
            collection = script.languages.values();
        } else {
            ArrayList languages = new ArrayList(script.languages.values());
            collection = languages;
            languages.add(script.defaultLanguage);
        }
        List features;
        if (!collection.isEmpty()) {
            ArrayList found = new ArrayList();
            features = found;
            for (LanguageSystem language : collection) {
                // 65535 marks a language system without a required feature; a required feature is
                // added whatever the enabled list says.
                if (language.requiredFeature != 65535) {
                    FeatureRecord[] records = table.features;
                    if (language.requiredFeature < records.length) {
                        found.add(records[language.requiredFeature]);
                    }
                }
                for (int featureIndex : language.featureIndices) {
                    FeatureRecord[] records = table.features;
                    // Feature indices past the end of the feature array are skipped instead of
                    // failing.
                    if (featureIndex < records.length) {
                        List enabled = (List) this.emptyMap;
                        // With an enabled list, only features whose tag it contains are used; a
                        // feature named by several language systems is added once for each system.
                        if (enabled == null || enabled.contains(records[featureIndex].tag)) {
                            found.add(table.features[featureIndex]);
                        }
                    }
                }
            }
            // "vrt2" replaces "vert"
            for (FeatureRecord record : (ArrayList<FeatureRecord>) found) {
                if (!record.tag.equals("vrt2")) {
                    continue;
                }
                // Every "vert" entry is removed. The break right after keeps the outer for-each
                // from going on over the list it just changed, which would throw
                // ConcurrentModificationException.
                Iterator it = found.iterator();
                while (it.hasNext()) {
                    if (((FeatureRecord) it.next()).tag.equals("vert")) {
                        it.remove();
                    }
                }
                break;
            }
            // Ordering by the enabled list happens only when a list is set and there is more than
            // one feature to order.
            if (((List) this.emptyMap) != null && found.size() > 1) {
                Collections.sort(found, new CueComparator(1, (List) this.emptyMap));
            }
        } else {
            features = Collections.emptyList();
        }
        Iterator featureIterator = features.iterator();
        // Substitutions chain: each lookup sees the glyph produced by the lookups before it, in
        // feature order.
        int substituted = glyphId;
        while (featureIterator.hasNext()) {
            FeatureRecord record = (FeatureRecord) featureIterator.next();
            for (int lookupIndex : record.table.lookupIndices) {
                LookupTable lookup = table.lookups[lookupIndex];
                // Type 1 is single substitution, and only the first subtable whose coverage holds
                // the current glyph is applied per lookup; other lookup types are logged and
                // skipped.
                if (lookup.type == 1) {
                    for (SubTable subTable : lookup.subTables) {
                        int coverageIndex = subTable.coverage.indexOf(substituted);
                        if (coverageIndex >= 0) {
                            substituted = subTable.substitute(substituted, coverageIndex);
                            break;
                        }
                    }
                } else {
                    Log.d("PdfBox-Android", "Skipping GSUB feature '" + record.tag + "' because it requires unsupported lookup table type " + lookup.type);
                }
            }
        }
        // The reverse entry lets charCodesOf map a substituted glyph back; when two glyphs
        // substitute to the same one, the original from the later call wins.
        cache.put(glyphId, Integer.valueOf(substituted));
        table.reverseCache.put(substituted, glyphId);
        return substituted;
    }

    /**
     * Undoes the substitution through the reverse cache, then asks the character map for the codes
     * of the original glyph. A gid that glyphIdOf never returned is logged and looked up as it is.
     */
    @Override
    public final ArrayList charCodesOf(int gid) {
        int original;
        Integer num = (Integer) ((SubstitutionTable) this.gsub).reverseCache.get(gid);
        if (num == null) {
            Log.w("PdfBox-Android", "Trying to un-substitute a never-before-seen gid: " + gid);
            original = gid;
        } else {
            original = num.intValue();
        }
        return ((CmapTable) this.cmap).charCodesOf(original);
    }

    /**
     * Keeps keys in first-added order in cmap and their weights in gsub. A repeated name only
     * updates its weight, and negative weights are stored as 0.
     */
    public final void addWeight(String name, double weight) {
        LinkedHashMap gsubVal = (LinkedHashMap) gsub;
        if (!gsubVal.containsKey(name)) {
            ((ArrayList) this.cmap).add(name);
        }
        gsubVal.put(name, Math.max(0.0, weight));
    }

    /**
     * Reads the rule rows through query 16 and rebuilds a candidate from each one, in the order
     * returned. A row is dropped when its note doesn't parse to a rule, when a non-empty value
     * doesn't parse to a rule, or when either holds invalid JSON; a missing "u" string becomes
     * empty.
     */
    public final ArrayList loadEntries() {
        ArrayList result = new ArrayList();
        List entities = (List) AppUtils.runInDatabase(((AnalysisExtraDao) emptyMap).database, true, false, new LedgerQuery(16));
        Iterator iterator = entities.iterator();
        while (iterator.hasNext()) {
            AccountEntry2 accountEntry2 = (AccountEntry2) iterator.next();
            TransactionCandidate transactionCandidate = null;
            try {
                AmountRule parseRule = RuleUtil.parseRule(new JSONObject(accountEntry2.note));
                if (parseRule != null) {
                    Pager pair = null;
                    if (accountEntry2.value != null && !accountEntry2.value.isEmpty()) {
                        JSONObject jSONObject = new JSONObject(accountEntry2.value);
                        AmountRule parseRule2 = RuleUtil.parseRule(jSONObject);
                        if (parseRule2 != null) {
                            pair = new Pager(parseRule2, jSONObject.optString("u", ""));
                        } else {
                            // Clearing the main rule drops the whole row, not just its resolution.
                            parseRule = null;
                        }
                    }
                    if (parseRule != null) {
                        transactionCandidate = new TransactionCandidate(accountEntry2.id, accountEntry2.label, accountEntry2.code, accountEntry2.format, accountEntry2.flagged, parseRule, pair);
                    }
                }
            } catch (JSONException unused) {
                // unreadable entries are skipped
            }
            if (transactionCandidate != null) {
                result.add(transactionCandidate);
            }
        }
        return result;
    }

    // Maps the weight accumulated before the key (optionally including it) onto 45..99; 99 when not computable.
    public final int scoreOf(String key, boolean inclusive) {
        LinkedHashMap gsubVal = (LinkedHashMap) gsub;
        double total = 0.0;
        for (double doubleValue : (Collection<Double>) gsubVal.values()) {
            total += doubleValue;
        }
        // An empty table, a zero total or an unknown key all give 99.
        if (total <= 0.0 || !gsubVal.containsKey(key)) {
            return 99;
        }
        // Sums the weights of the keys added before the given one; that sum can't exceed the
        // total, which keeps the result within 45 to 99.
        Iterator it = ((ArrayList) this.cmap).iterator();
        double before = 0.0;
        while (it.hasNext()) {
            String other = (String) it.next();
            if (other.equals(key)) {
                break;
            }
            before += ((Double) gsubVal.get(other)).doubleValue();
        }
        if (inclusive) {
            before += ((Double) gsubVal.get(key)).doubleValue();
        }
        // Example: weights a=1, b=2, c=1 (total 4) with key c exclusive give before 3, and 3*54/4
        // = 40.5 rounds to 41, so the score is 86. Inclusive gives 54 + 45 = 99, and key a
        // exclusive gives 45.
        return (((int) Math.round((before * 54.0) / total)) + 45) - 0;
    }

    /**
     * Records the key in the emptyMap set, where duplicates are ignored, and returns its exclusive
     * score.
     */
    public final int addAndScore(String key) {
        ((LinkedHashSet) this.emptyMap).add(key);
        return scoreOf(key, false);
    }

    /**
     * Returns the list stored for the key's bytes, or an immutable empty list instead of null when
     * nothing is stored.
     */
    public final List findByKey(byte[] key) {
        List list = (List) ((ConcurrentHashMap) this.cmap).get(new KeyWrapper(key));
        return list == null ? Collections.emptyList() : list;
    }

    /**
     * Passes the provider to each LogWriter in gsub, in the collection's iteration order.
     */
    public final void notifyListeners(AccountProvider accountProvider) {
        Iterator it = ((Collection) this.gsub).iterator();
        while (it.hasNext()) {
            ((LogWriter) it.next()).write(accountProvider);
        }
    }

    /**
     * Indexes the share by tree id in gsub and by share name in emptyMap under the write lock, so
     * a reader holding the same lock's read side sees both entries or neither. An existing share
     * with the same id or name is replaced. Unlocking in finally releases the lock even when a put
     * throws.
     */
    public final void registerShare(Share share) {
        ReentrantReadWriteLock reentrantReadWriteLock = (ReentrantReadWriteLock) this.cmap;
        reentrantReadWriteLock.writeLock().lock();
        try {
            ((HashMap) this.gsub).put(share.getTreeConnect().getTreeId(), share);
            ((HashMap) this.emptyMap).put(share.getTreeConnect().getShareName(), share);
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    /** As rule store (cmap the context, emptyMap the dao): reads the rules anew into gsub. */
    public final void reload() {
        this.gsub = loadEntries();
    }

    /** The loaded notification rules; loads them on first use. */
    public final ArrayList getRules() {
        // Any value that isn't a list, including null before the first load, triggers a load.
        if (!(this.gsub instanceof ArrayList)) reload();
        return (ArrayList) this.gsub;
    }

    /** After a rule was learned: the rules and the apps to listen to are read anew. */
    public final void notifyChanged() {
        reload();
        saveKnownApps();
    }

    /**
     * Runs query 15 and stores its distinct results as a string set in the private
     * "notify_known_apps" preferences, under the key built from the context. The previous set
     * under that key is replaced, and apply writes it in the background.
     */
    public final void saveKnownApps() {
        Context context = (Context) this.cmap;
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("notify_known_apps", 0);
        String storageKey = new I3.ColorUtil(context, 1).storageKey();
        LedgerQuery query = new LedgerQuery(15);
        Object runInDatabase = AppUtils.runInDatabase(((AnalysisExtraDao) this.emptyMap).database, true, false, query);
        HashSet hashSet = new HashSet();
        List list = (List) runInDatabase;
        hashSet.addAll(list);
        sharedPreferences.edit().putStringSet(storageKey, new HashSet(hashSet)).apply();
    }

    /** The name the receipt helper's tasks use for reload(). */
    public final void refresh() {
        reload();
    }
}
