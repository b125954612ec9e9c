package app.rules;

import app.text.CurrencyCodes;
import app.export.AppUtils;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Configure and normalize presentation of digits.
 * A whole number that carries a currency symbol or code, or stands next to one, is rewritten
 * with ",00" appended; digits grouped with the configured group separator are joined first.
 */
public final class NumberFormatting  {

    /**
     * Not strict, so normalize returns every text unchanged.
     */
    public static final NumberFormatting DEFAULT = new NumberFormatting( false, '\0' );

    /** A plain run of one to seven digits. */
    public static final Pattern DIGITS_PATTERN = Pattern.compile( "\\d{1,7}" );

    /** Digits in three-digit groups joined by {@link #groupSeparator}; null without a separator. */
    public final Pattern groupPattern;

    public final boolean strict;

    /** Digit grouping symbol of the locale, '.' or ',' or '\0' for none. */
    public  final char   groupSeparator;

    public NumberFormatting ( boolean strict, char groupSeparator ) {
        this.strict         	= strict;
        this.groupSeparator 	= groupSeparator;

        // Quoted so that '.' matches only a literal dot.
        String gs = groupSeparator == '\0'
            ? null
            : java.util.regex.Pattern.quote( String.valueOf(groupSeparator) );

        // With '.', "1.234.567" matches in full, while "1234.567" and "1.23" do not.
        groupPattern = gs == null
            ? null
            : java.util.regex.Pattern.compile( "\\d{1,3}(?:" + gs + "\\d{3})+" );
    }

    /**
     * Treat enclosing brackets as decorations.
     * This strips only unpaired outer brackets.
     */
    public static String stripParentheses ( String token ) {
        // A balanced pair such as "(12)" is kept, while "(12" loses its leading bracket.
        if ( token.startsWith( "(" ) && !token.endsWith( ")" ) )
            return token.substring( 1 );

        if ( token.endsWith( ")" ) && !token.startsWith( "(" ) )
            return AppUtils.trimEnds( 1, 0, token );

        return token;
    }
/**
     * Normalizer for locale.
     *
     * @param n "de_group" (grouped with '.'), "en_group" (grouped with ','); otherwise normalization without grouping.
     */

    public static NumberFormatting forName ( String n ) {
        // All results are strict; null or any other name gives no grouping.
        if ( "de_group".equals( n ) )
            return new NumberFormatting( true, '.' );

        if ( "en_group".equals( n ) )
            return new NumberFormatting( true, ',' );

        return new NumberFormatting( true, '\0' );
    }

    public static boolean isCurrencyToken ( String w ) {
        // A single character counts only as a symbol; "euro" and "eur" are accepted in any case.
        if ( w.length() == 1 )
            return isCurrencySymbol( w.charAt( 0 ) );

        if ( CurrencyCodes.isCurrencyCode( w ) )
            return true;

        String low = w.toLowerCase( Locale.ROOT );

        return low.equals( "euro" ) || low.equals( "eur" );
    }

    public static boolean isCurrencySymbol ( char c ) {
        return c == '\u20ac' || c == '$' || c == '\u00a3' || c == '\u00a5' || c == '\u20a3';
    }

    /**
     * Normalize the presented digits.
     *
     * @param text document-cell text.
     *
     * @return the text with standardized digits.
     */
    public  final String normalize ( String text ) {
        // Non-strict instances, null and empty text are returned as they are.
        if ( !strict || text == null || text.isEmpty() )
            return text;

        final StringBuilder out = new StringBuilder();
        // The limit -1 keeps trailing empty parts, so empty lines and a trailing newline survive
        // the rejoin.
        final String[] lines = text.split( "\n", -1 );

        for ( int li = 0; li < lines.length; li++ ) {

            if ( li > 0 )
                out.append( '\n' );

            // Split on single spaces with -1 as well, so runs of spaces give empty words and are
            // rebuilt exactly.
            final String[] words = lines[li].split( " ", -1 );

            for ( int wi = 0; wi < words.length; wi++ ) {
                if ( wi > 0 )
                    out.append( ' ' );

                // A neighboring word counts after an unpaired bracket is dropped, so in "€ 12" the
                // 12 is rewritten.
                final boolean adjacentCurrency = (wi > 0 && isCurrencyToken( stripParentheses( words[wi - 1] ) )) ||
                                                 (wi + 1 < words.length && isCurrencyToken( stripParentheses( words[wi + 1] ) ));

                // An unpaired outer bracket is set aside and put back after rewriting.
                String parOpen  = words[wi].startsWith( "(" ) && !words[wi].endsWith( ")" ) ? "(" : "";
                String parClose = words[wi].endsWith( ")" ) && !words[wi].startsWith( "(" ) ? ")" : "";
                String core     = words[wi].substring( parOpen.length(), words[wi].length() - parClose.length() );

                // Prefix is a currency symbol, or a recognized three-letter code not followed by a
                // letter; "€12" gives prefix "€" and body "12".
                String curPre = !core.isEmpty() && isCurrencySymbol( core.charAt( 0 ) )
                    ? core.substring( 0, 1 ) : (core.length() > 3 && CurrencyCodes.isCurrencyCode( core.substring( 0, 3 ) )
                        && !Character.isLetter( core.charAt( 3 ) ) ? core.substring( 0, 3 ) : "");

                String body   = core.substring( curPre.length() );

                // Suffix follows the same rule from the end, so "12€" gives suffix "€".
                String curSuf = !body.isEmpty() && isCurrencySymbol( body.charAt( body.length() - 1 ) )
                    ? body.substring( body.length() - 1 ) : (body.length() > 3 && CurrencyCodes.isCurrencyCode( body.substring( body.length() - 3 ) )
                        && !Character.isLetter( body.charAt( body.length() - 4 ) ) ? body.substring( body.length()-3 ) : "");

                String digits = body.substring( 0, body.length() - curSuf.length() );
                String neg    = "";

                // One leading sign is kept and put back in front of the digits.
                if ( digits.startsWith( "-" ) || digits.startsWith( "+" ) ) {
                    neg   = digits.substring( 0, 1 );
                    digits = digits.substring( 1 );
                }

                // Only with a currency on or next to the token: a run of one to seven digits,
                // or digits in three-digit groups with the group separator, which is removed;
                // more than seven digits are left as they are.
                String canon =   (!curPre.isEmpty() || !curSuf.isEmpty() || adjacentCurrency)
                               ? (DIGITS_PATTERN.matcher( digits ).matches() ? digits
                                                                             : (groupPattern != null && groupPattern.matcher( digits ).matches()
                                                                                  ? digits.replace( String.valueOf( groupSeparator ), "" )
                                                                                  : null))
                               : null;

                String word = words[wi];

                // At most seven digits after joining: with '.' grouping, "€1.234" becomes
                // "€1234,00" while "€12.345.678" stays as it is. Decimals such as "€12,50" match
                // neither pattern and are left alone.
                if ( canon != null && canon.length() <= 7 )

                    word = AppUtils.finish( new StringBuilder().append( parOpen ).append( curPre ).append( neg ).append( canon ).append( ",00" ),
                                            curSuf, parClose );

                out.append( word );
            }
        }

        return out.toString();
    }

    @Override
    public String toString () {
        return !strict
                    ? "nicht strikt"
                    : groupSeparator == '\0'
                        ? "ohne Gruppierung"
                        : "gruppiert mit " + groupSeparator;
    }
}
