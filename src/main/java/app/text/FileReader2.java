package app.text;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Word tokens and letter trigrams for comparing texts of statements and notifications. */
public final class FileReader2 {
    private FileReader2() {
    }

    /** The runs of letters and digits in the text, in lower case; "Kauf-Order 12" gives kauf, order, 12. */
    public static String[] tokenize(String text) {
        ArrayList<String> tokens = new ArrayList<>();
        if (text == null) return new String[0];
        String lower = text.toLowerCase(Locale.ROOT);
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (Character.isLetterOrDigit(c)) current.append(c);
            else if (current.length() > 0) {
                tokens.add(current.toString());
                current.setLength(0);
            }
        }
        if (current.length() > 0) tokens.add(current.toString());
        return tokens.toArray(new String[0]);
    }

    /** The three-letter pieces of the text, with accents removed and words padded by a space. */
    public static Set<String> ngrams(String text) {
        HashSet<String> grams = new HashSet<>();
        if (text == null) return grams;
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        for (String token : tokenize(plain)) {
            String padded = " " + token + " ";
            for (int i = 0; i + 3 <= padded.length(); i++) grams.add(padded.substring(i, i + 3));
        }
        return grams;
    }

    /** Shared pieces divided by all pieces (Jaccard index); 0 when both are empty. */
    public static double similarity(Set a, Set b) {
        if (a.isEmpty() && b.isEmpty()) return 0.0;
        int common = 0;
        for (Object o : a) if (b.contains(o)) common++;
        return common / (double) (a.size() + b.size() - common);
    }
}
