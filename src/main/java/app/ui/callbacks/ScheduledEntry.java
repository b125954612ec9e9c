package app.ui.callbacks;

import app.db.tasks.BookingDraft;

/** An entry of the scheduled list: a due time, its scheduled booking and whether it is the next one. */
public final class ScheduledEntry {
        /** Due time in milliseconds. */
        public final long dueMillis;
        /** The scheduled booking behind this entry. */
        public final BookingDraft book;
        /** True if this is the next due entry; only such entries can be opened for editing. */
        public final boolean isNext;

        /**
         * isNext gates editing: a long click on an entry that is not next only shows a toast.
         */
        public ScheduledEntry(long dueMillis, BookingDraft book, boolean isNext) {
            this.dueMillis = dueMillis;
            this.book = book;
            this.isNext = isNext;
        }
        
    }
