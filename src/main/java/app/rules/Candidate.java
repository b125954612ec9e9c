package app.rules;

import app.util.CueLine;

    /** A candidate cell to evaluate in a neighboring row. */
    public final class Candidate {
        /** The row the candidate comes from (needed for column tests). */
        public final CueLine line;
        /** The evaluation text: the rest of the line behind the keyword for SAME_LINE, else the whole line text. */
        public final String  text;

        /**
         * Stores both as given; for SAME_LINE the text is only the part of the row's text behind
         * the keyword.
         */
        public Candidate ( CueLine line, String text ) {
            this.line = line;
            this.text = text;
        }
    }
