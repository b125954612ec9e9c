package app.rules;

import app.text.CurrencyCodes;
import app.currency.NumberParser;
import support.Lists;
import app.error.ErrorClassifier;
import app.export.AppUtils;
import app.util.CueDocument;
import app.util.CueLine;
import app.util.DataCell;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A rule for reading a numeric value from the detected text lines of a document.
 * It searches for a keyword (e.g. "Total") and reads the number that appears on the same
 * line behind it, or on a line below or above it. It can also filter for a specific
 * currency.
 */
public final class AmountRule implements Serializable {
    // Where in respect to the keyword is the amount to read.
    public static final int SAME_LINE      = 1;
    public static final int LINE_BELOW     = 2;
    public static final int LINE_ABOVE     = 3;
    /**
     * Values for side, read independently of position; the constructor turns 0 into
     * NUMBER_FROM_RIGHT and keeps any other value.
     */
    public static final int NUMBER_FROM_RIGHT = 1;   // n-th number on matching line, counted from right (1 = last)
    public static final int NUMBER_FROM_LEFT  = 2;   // n-th number on matching line, counted from left (1 = first)
    public static final int IN_LABEL_COLUMN   = 3;   // number in the keyword's column on the candidate row
    /**
     * Trimmed entries, never null or blank, kept in the given order with duplicates; the list may
     * be empty.
     */
    public final ArrayList keywords;
    public final int  position;
    public final boolean sum;  // If true: sum the values of all keywords.
    public final String filter;
    public final int  side;
    public final int  count;
    public final int  maxSteps;

    /**
     * Every element of keywords must be a String or null; null and blank entries are dropped, and
     * the rest are trimmed.
     */
    @SuppressWarnings ( "unchecked" )
    public AmountRule ( List keywords, int position, boolean sum, String filter,
                        int side, int count, int maxSteps ) {
        final ArrayList kws = new ArrayList();

        for ( String s : (List<String>) keywords )

            if ( s != null && !s.trim().isEmpty() )
                kws.add( s.trim() );

        this.keywords           = kws;
        this.position           = position;
        this.sum                = sum;
        this.filter             = filter == null ? "" : filter.trim();
        this.side               = side == 0 ? NUMBER_FROM_RIGHT : side;
        // Count is at least 1, so 0 or a negative count behaves like 1.
        this.count              = Math.max( 1, count );
        // Clamped to 0..3: 0 scans up to three rows, and 1 to 3 pins exactly that distance; 5
        // becomes 3 and -2 becomes 0.
        this.maxSteps           = Math.max( 0, Math.min( 3, maxSteps ) );
    }

    /**
     * Finds {@code word} in {@code text} case-insensitively, accepting the match only when it
     * starts at the text start or after a space and ends at the text end or before a space.
     *
     * @return the index just behind the end of the match, or -1 when there is no standalone match.
     */
    public static int findWord ( String text, String word ) {
        if ( text == null || word == null )
            return -1;

        // Only the word is trimmed, not the text; the first standalone match in the text wins.
        word = word.trim();

        final int wl = word.length();

        if ( wl == 0 )
            return -1;

        // e is the index just behind a match at i, and the loop stops once the word no longer
        // fits. Only a space is a boundary: in "Net Total 12" the word "total" returns 9, but
        // "Total:" never matches.
        for ( int i = 0, e; (e = i + wl) <= text.length(); i++ ) {
            boolean wordStart = i <= 0 || text.charAt( i - 1 ) == ' ';

            if ( wordStart && text.regionMatches( true, i, word, 0, wl ) ) {
                boolean wordEnd = e == text.length() || text.charAt( e ) == ' ';

                if ( wordEnd )
                    return e;
            }
        }

        return -1;
    }

    /** The numbers found starting at each token (greedily matched like firstNumber) in left-to-right order. */
    public static ArrayList parseNumbers ( String text ) {
        final ArrayList out = new ArrayList();

        if ( text == null )
            return out;

        final String[] tokens = text.split( "\\s+" );

        int i = 0;
        while ( i < tokens.length ) {
            long longestValue = -1;
            // Tries three, two, then one token starting at i, and keeps the longest group with a
            // positive value.
            int  longestLen   = Math.min( 3, tokens.length - i );

            while ( longestLen >= 1 ) {
                longestValue = parseTokens( tokens, i, longestLen );

                if ( longestValue > 0 )
                    break;

                longestLen--;
            }

            if ( longestValue > 0 )
                out.add( longestValue );

            // Advances one token even after a multi-token match, so the later tokens of a group
            // are read again on their own.
            i++;
        }

        return out;
    }

    /**
     * Horizontal span of the keyword on its line: start of the first and end of the last
     * cell the match touches, or null when the keyword is not found.
     * Text positions count each cell's text plus one separating space.
     */
    public static float[] keywordSpan ( CueLine line, String word ) {
        int end = findWord( line.text, word );

        if ( end < 0 )
            return null;

        // Start index of the match; the word is trimmed the same way findWord trims it.
        int start = end - word.trim().length();

        DataCell first = null;
        DataCell last  = null;
        int      pos   = 0;

        // Assumes line.text is the cell texts joined by single spaces. With cells "Net" and
        // "Total", the keyword "Total" covers positions 4 to 9, so only the second cell overlaps
        // and its start and end are returned.
        for ( DataCell c : line.cues ) {
            int cellEnd = c.text.length() + pos;

            if ( cellEnd > start && pos < end ) {
                if ( first == null )
                    first = c;

                last = c;
            }

            pos = cellEnd + 1;
        }

        // The span is in cell coordinates, not text positions; the result is also null when no
        // cell overlaps the match.
        return first != null ? new float[] { first.start, last.end } : null;
    }

    public static String findCurrency ( String text ) {
        if ( text == null )
            return "";

        // Only a whole token counts, so "12€" yields no currency; the first €, $ or recognized
        // code wins.
        for ( String w : text.split( "\\s+" ) ) {
            if ( w.equals( "\u20ac" ) || w.equals( "$" ) )
                return w;

            if ( CurrencyCodes.isCurrencyCode( w ) )
                return w;
        }

        return "";
    }

    public static long parseTokens ( String[] tokens, int start, int len ) {
        // A group that reaches outside the array, or is shorter than one token, gives -1.
        if ( start < 0 || len < 1 || (start + len) > tokens.length )
            return -1;

        StringBuilder sb = new StringBuilder();

        for ( int k = 0; k < len; k++ ) {
            if ( k > 0 )
                sb.append( ' ' );

            sb.append( tokens[ start + k ] );
        }

        // Tokens are joined by single spaces and all commas are dropped, so "1,234" reaches the
        // parser as "1234".
        String s = sb.toString().replace( ",", "" );

        return NumberParser.parseAmount( s );
    }

    /** Index just behind the label in the text, or -1; see {@link #findWord}. */
    public static int indexOfLabel ( String text, String label ) {
        return findWord( text, label );
    }

    public static int indexAfter ( String text, String word ) {
        return findWord( text, word );
    }

    /** Whether the word reads as a number. */
    public static boolean isNumeric ( String word ) {
        return NumberParser.parseNumber( word ) != null;
    }

    /** Whether the text yields a number or a currency. */
    public static boolean hasValue ( String text ) {
        return NumberParser.parseNumber( text ) != null || !findCurrency( text ).isEmpty();
    }

    /**
     * Returns the first positive number in the text, read like parseNumbers, or -1 when there is
     * none.
     */
    public static long firstNumber ( String text ) {
        if ( text == null )
            return -1;

        String[] tokens = text.split( "\\s+" );

        int i = 0;

        // Walking left to right and at each token try a contiguous group of 1 to 3 tokens,
        // always preferring the longest group that yields a number.
        while ( i < tokens.length ) {
            long longestValue = -1;
            int  longestLen   = Math.min( 3, tokens.length - i );

            while ( longestLen >= 1 ) {
                longestValue = parseTokens( tokens, i, longestLen );

                if ( longestValue > 0 )
                    break;

                longestLen--;
            }

            if ( longestValue > 0 )
                return longestValue;

            i++;
        }

        return -1;
    }

    /** Nearest number word of the value column (or row, when {@code columnOnly} is false). */
    public static DataCell nearestWord ( CueLine d, float[] span, boolean columnOnly ) {
        DataCell best     = null;
        float    bestGap  = Float.MAX_VALUE;

        for ( DataCell c : d.cues ) {
            String w = c.text;

            // Empty cells and cells that do not parse as a number are never chosen; the result is
            // null when none remains.
            if ( w.isEmpty() || NumberParser.parseNumber( w ) == null )
                continue;

            float cs = c.start, ce = c.end;

            // A cell is in the column when it overlaps the span; touching edges count.
            if ( columnOnly && !( cs <= span[1] && ce >= span[0] ) )
                continue;

            float cc = (cs + ce) / 2.0f;
            float sc = (span[0] + span[1]) / 2.0f;
            float gap = Math.abs( cc - sc );

            // The comparison is strict, so on equal distance the earlier cell in the row wins.
            if ( gap < bestGap ) {
                best    = c;
                bestGap = gap;
            }
        }

        return best;
    }

    public static Double numberAt ( int side, int count, String text ) {
        ArrayList nums = NumberParser.numberTokens( text );

        // With nums 10, 20, 30: from the left, count 2 gives index 1, which is 20; from the right,
        // count 3 gives index 0, which is 10. Any side other than NUMBER_FROM_LEFT counts from the
        // right.
        int idx = side == NUMBER_FROM_LEFT ? count - 1 : nums.size() - count;

        if ( idx < 0 || idx >= nums.size() )
            return null;

        Double v = NumberParser.parseNumber( (String) nums.get( idx ) );

        // The sign is dropped, so a negative reading is returned as positive.
        return v == null ? null : Math.abs( v.doubleValue() );
    }

    /**
     * Builds a rule with a single keyword, no sum and maxSteps 0; a null or blank keyword leaves
     * the rule without keywords.
     */
    public static AmountRule of ( String kw, int position, String filter, int side, int count ) {
        return new AmountRule(
            Collections.singletonList( kw ), position, false, filter, side, count, 0 );
    }

    @Override
    public boolean equals ( Object o ) {
        if ( this == o )
            return true;

        if ( !(o instanceof AmountRule) )
            return false;

        AmountRule r = (AmountRule) o;

        return sum == r.sum && position == r.position && keywords.equals( r.keywords )
                && filter.equals( r.filter ) && side == r.side && count == r.count
                && maxSteps == r.maxSteps;
    }

    @Override
    public int hashCode () {
        // Uses the same fields as equals, so equal rules hash alike.
        int hc = keywords.hashCode();

        hc = 31 * hc + ErrorClassifier.hashOf( position );
        hc = 31 * hc + filter.hashCode();
        hc = 31 * hc + ErrorClassifier.hashOf( side );
        hc = 31 * hc + count;
        hc = 31 * hc + maxSteps;
        hc = 31 * hc + (sum ? 1 : 0);

        return hc;
    }

    public int countMatches ( CueDocument d ) {
        if ( d == null )
            return 0;

        // Counts keywords found on at least one line, not occurrences, so the result lies between
        // 0 and the number of keywords; this local count hides the field.
        int count = 0;

        for ( String kw : (ArrayList<String>) keywords ) {
            for ( CueLine line : (List<CueLine>) d.lines ) {
                int kwi = findWord( line.text, kw );

                if ( kwi >= 0 ) {
                    count++;
                    break;
                }
            }
        }

        return count;
    }

/**
     * The keyword that actually contributed a value on this document, null when none matched.
     * Unlike {@link #countMatches} this checks the VALUE, not the keyword
     * alone, so it reports the keyword whose line carried a usable number. With a sum
     * all such keywords are joined by " + ".
     */
    public String matchedKeywords ( CueDocument d ) {
        if ( d == null )
            return null;

        StringBuilder sb = new StringBuilder();

        for ( String kw : (ArrayList<String>) keywords ) {
            // A keyword counts when either reading finds a value; only valueFor applies the
            // currency filter.
            boolean hit = valueFor( d, kw ) != null || longValueFor( d, kw ) > 0;

            if ( !hit )
                continue;

            // Without sum, the first hit in keyword order is reported.
            if ( !sum )
                return kw;

            if ( sb.length() > 0 )
                sb.append( " + " );

            sb.append( kw );
        }

        return sb.length() == 0 ? null : sb.toString();
    }

/**
     * The value found for the rule in the given document, or null when nothing was found.
     * With a SUM the values of all matching keywords are added up.
     */
    public Double computeValue ( CueDocument d ) {
        if ( d == null || keywords.isEmpty() )
            return null;

        if ( sum ) {
            double total = 0.0;
            boolean found = false;

            // Only keywords that yield a value are added; a keyword listed twice is added twice,
            // and the result is null only when none yields a value.
            for ( String kw : (ArrayList<String>) keywords ) {
                Double v = valueFor( d, kw );

                if ( v != null ) {
                    total += v.doubleValue();
                    found = true;
                }
            }

            return found ? total : null;
        }

        // Without sum, the first keyword in list order that yields a value wins.
        for ( String kw : (ArrayList<String>) keywords ) {
            Double v = valueFor( d, kw );

            if ( v != null )
                return v;
        }

        return null;
    }

/**
     * Like computeValue, but converted to an exact long.
     */
    public Long computeLong ( CueDocument d ) {
        Double dv = computeValue( d );

        return dv == null ? null : NumberParser.toAmount( dv.doubleValue() );
    }

/**
     * Value as an exact long. Like computeValue, but the number is read directly
     * from the word sequence; the first keyword that yields a value wins.
     *
     * @return the value, or -1 when nothing was found.
     */
    public long longValue ( CueDocument d ) {
        if ( d == null || keywords.isEmpty() )
            return -1;

        // The sum flag is ignored here, and only a positive value counts.
        for ( String kw : (ArrayList<String>) keywords ) {
            long v = longValueFor( d, kw );

            if ( v > 0 )
                return v;
        }

        return -1;
    }

    /** Candidate rows for LINE_ABOVE/LINE_BELOW, or the rest of the same row behind the keyword for SAME_LINE. */
    public List candidateCells ( int i, String kw, List lines ) {
        // i must be a valid index into lines, and every entry must be a CueLine.
        int ki = findWord( ((CueLine) lines.get( i )).text, kw );

        if ( ki < 0 )
            return Collections.emptyList();

        // The rest starts right behind the keyword, usually with the separating space.
        if ( position == SAME_LINE )
            return Collections.singletonList(
                new Candidate( (CueLine) lines.get( i ), ((CueLine) lines.get( i )).text.substring( ki ) ) );

        // Apart from SAME_LINE, every position other than LINE_ABOVE searches downward.
        int dir = position == LINE_ABOVE ? -1 : 1;

        // Exactly one row when the distance is pinned, otherwise up to three rows in that direction.
        if ( maxSteps > 0 ) {
            // For a keyword in row 5 with LINE_ABOVE and maxSteps 2, only row 3 is tried; a row
            // outside the document gives no candidate.
            int n = i + dir * maxSteps;

            return n >= 0 && n < lines.size()
                ? Collections.singletonList( new Candidate( (CueLine) lines.get( n ), ((CueLine) lines.get( n )).text ) )
                : Collections.emptyList();
        }

        final ArrayList out = new ArrayList();

        // Nearest row first, stopping at the document edge, so rows near the top or bottom get
        // fewer than three candidates.
        for ( int step = 1; step <= 3; step++ ) {
            int n = i + dir * step;

            if ( n < 0 || n >= lines.size() )
                break;

            out.add( new Candidate( (CueLine) lines.get( n ), ((CueLine) lines.get( n )).text ) );
        }

        return out;
    }

    /** The amount the rule reads from the document in cents; see {@link #computeLong}. */
    public Long readAmount ( CueDocument d ) {
        return computeLong( d );
    }

    /** The value the rule reads from the document; see {@link #computeValue}. */
    public Double matchValue ( CueDocument d ) {
        return computeValue( d );
    }

    /** Like valueFor, but as an exact long value and without the currency filter; -1 when nothing was found. */
    public long longValueFor ( CueDocument d, String kw ) {
        List  lines = (List) d.lines;
        long  best  = -1;

        // Every line is scanned and a later line overwrites best, so the last keyword line with a
        // value wins.
        for ( int i = 0; i < lines.size(); i++ ) {
            List cs = candidateCells( i, kw, lines );

            for ( Candidate c : (List<Candidate>) cs ) {
                long v;

                if ( side == IN_LABEL_COLUMN ) {
                    // Column test path: the keyword's span from its own row, numbers from the candidate row's cells.
                    CueLine kl = (CueLine) lines.get( i ), vl = c.line;

                    // With SAME_LINE the candidate row is the keyword row itself, so the column
                    // mode yields nothing there.
                    if ( kl == null || vl == null || kl == vl ) {
                        v = -1;
                    }
                    else {
                        float[] span = keywordSpan( kl, kw );

                        if ( span == null )
                            v = -1;
                        else {
                            // Multi-token parse over the candidate row's cells.
                            List      vCells = vl.cues;
                            String[]  toks   = new String[ vCells.size() ];

                            for ( int t = 0; t < toks.length; t++ )
                                toks[t] = ((DataCell) vCells.get( t )).text;

                            long    bestV = -1;
                            float   bestD = Float.MAX_VALUE;

                            scan:
                            for ( int s = 0; s < toks.length; s++ ) {
                                int maxLen = Math.min( 3, toks.length - s );

                                // Longest group first for this start cell; groups without a
                                // positive value are skipped.
                                for ( int len = maxLen; len >= 1; len-- ) {
                                    long num = parseTokens( toks, s, len );

                                    if ( num <= 0 )
                                        continue;

                                    float ns = ((DataCell) vCells.get( s )).start;
                                    int   mLen = len;

                                    // Shrink the group while a shorter one gives the same number.
                                    while ( mLen > 1 && parseTokens( toks, s, mLen - 1 ) == num )
                                        mLen--;

                                    // Trailing cells that do not change the value therefore do not
                                    // widen the extent tested against the column.
                                    float ne = ((DataCell) vCells.get( s + mLen - 1 )).end;

                                    // Overlap with the keyword's column ends the search at once,
                                    // so the leftmost such group wins.
                                    if ( ns <= span[1] && ne >= span[0] ) {
                                        bestV = num;
                                        break scan;
                                    }

                                    // Otherwise the group whose center lies closest to the span's
                                    // center is kept as a fallback, with the earlier one winning
                                    // ties.
                                    float cc = (ns + ne) / 2.0f;
                                    float sc = (span[0] + span[1]) / 2.0f;
                                    float dd = Math.abs( cc - sc );

                                    if ( dd < bestD ) {
                                        bestD = dd;
                                        bestV = num;
                                    }

                                    // Only the longest positive group per start cell is
                                    // considered; the next start cell may read that group's later
                                    // tokens again.
                                    break;
                                }
                            }

                            v = bestV;
                        }
                    }
                }
                else {
                    final String val = c.text;
                    int rank = count;

                    if ( side != NUMBER_FROM_LEFT || rank > 1 ) {
                        ArrayList nums = parseNumbers( val );

                        if ( nums.isEmpty() )
                            v = -1;
                        else {
                            // With nums 10, 20, 30 and rank 2, both sides give 20; from the right,
                            // rank 3 gives 10.
                            int idx = side == NUMBER_FROM_LEFT ? rank - 1 : nums.size() - rank;

                            // A rank beyond the length of the list gives -1.
                            v = idx < 0 || idx >= nums.size() ? -1 : (Long) nums.get( idx );
                        }
                    }
                    else
                        v = firstNumber( val );
                }

                // Only a positive value is taken, and the nearest candidate row that has one ends
                // the search for this keyword line.
                if ( v > 0 ) {
                    best = v;
                    break;
                }
            }
        }

        return best;
    }

    /** Value for one keyword; the last line with a usable candidate wins. Null when none was found. */
    public Double valueFor ( CueDocument d, String kw ) {
        List lines = (List) d.lines;

        Double best      = null;

        for ( int i = 0; i < lines.size(); i++ ) {
            List cs = candidateCells( i, kw, lines );

            for ( Candidate c : (List<Candidate>) cs ) {
                final String  val = c.text;

                // The filter must equal the first currency token of the candidate text exactly;
                // for SAME_LINE only the text behind the keyword is checked.
                if ( !filter.isEmpty() && !filter.equals( findCurrency( val ) ) )
                    continue;

                Double v;

                if ( side == IN_LABEL_COLUMN ) {
                    // Column test: take the keyword's span from its own row, find the nearest
                    // number word of the candidate row within that column, else in the whole row.
                    CueLine kl = (CueLine) lines.get( i ), vl = c.line;

                    if ( kl == null || vl == null || kl == vl ) {
                        v = null;
                    }
                    else {
                        float[] span = keywordSpan( kl, kw );

                        if ( span == null )
                            v = null;
                        else {
                            // A number cell inside the keyword's column is preferred; the nearest
                            // number in the whole row is used only when there is none.
                            DataCell match = nearestWord( vl, span, true );

                            if ( match == null )
                                match = nearestWord( vl, span, false );

                            if ( match == null )
                                v = null;
                            else {
                                Double num = NumberParser.parseNumber( match.text );

                                // The sign is dropped, as in numberAt.
                                v = num == null ? null : Math.abs( num.doubleValue() );
                            }
                        }
                    }
                }
                else
                    v = numberAt( side, count, val );

                // For this line, the first candidate in nearest-first order with a value wins, but
                // a later keyword line replaces it.
                if ( v != null ) {
                    best = v;
                    break;
                }
            }
        }

        return best;
    }

    @Override
    public String toString () {
        StringBuilder s = new StringBuilder();

        s.append( sum ? "Summe von " : "" ).append( keywords ).append( " (" );

        // Any other position is shown as "null".
        s.append( position == SAME_LINE ? "SAME_LINE" :
        				position == LINE_BELOW ? "LINE_BELOW" :
        				position == LINE_ABOVE ? "LINE_ABOVE" : "null" );

        if ( maxSteps > 0 )

            s.append( Lists.concat( " ", maxSteps ) );

        s.append( side == IN_LABEL_COLUMN ? ", in der Spalte der Beschriftung" :
                            count > 1 || side == NUMBER_FROM_LEFT
                                ? AppUtils.startBuilder( count, ", ", ". Zahl von " ).append( side == NUMBER_FROM_LEFT ? "links" : "rechts" ).toString()
                                : "" );

        return AppUtils.finish( s, filter.isEmpty() ? "" : ", " + filter, ")" );
    }

}
