package glyphs;

import java.util.HashMap;
import java.util.LinkedHashMap;

import lookups.LookupTable;

/**
 * A font's GSUB table: scripts by tag, features and lookups by index, the script last chosen and
 * the substitutions made so far both ways.
 */
public final class SubstitutionTable {
    public final LinkedHashMap<String, ScriptTable> scripts;
    public final FeatureRecord[] features;
    public final LookupTable[] lookups;
    public String lastScript;
    public final HashMap<Integer, Integer> substitutionCache = new HashMap<>();
    public final HashMap<Integer, Integer> reverseCache = new HashMap<>();

    public SubstitutionTable(LinkedHashMap<String, ScriptTable> scripts, FeatureRecord[] features, LookupTable[] lookups) {
        this.scripts = scripts;
        this.features = features;
        this.lookups = lookups;
    }
}
