package app.db.tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class Transaction {
    public long    id;
    /**
     * Strings start empty because isSameAs calls equals on title, notes and type without null
     * checks.
     */
    public String  title = "";
    public String  notes = "";
    public String  category = "";
    public String  type = "";
    public String  currency = "";
    public String  tag = "";
    public String  payee = "";
    public String  place = "";
    public List<TransactionItem> items = new ArrayList();
    public double  amount;
    public long    bookingId;
    public long    date;
    public long    balanceBefore;
    public long    balanceAfter;
    public long    units;
    public boolean archived;

    public Transaction() {}

    public Transaction( String title, String notes, String category, long date, String type, double amount, long balanceBefore, long balanceAfter, long units ) {
        this.title = title;
        this.notes = notes;
        this.category = category;
        this.date = date;
        this.type = type;
        this.amount = amount;
        this.balanceBefore = balanceBefore;
        this.balanceAfter = balanceAfter;
        this.units = units;
    }

    // methods
    public static boolean isSameDay( long left, long right ) {
        Calendar     leftCalendar  = Calendar.getInstance();
        Calendar     rightCalendar = Calendar.getInstance();
        leftCalendar.setTimeInMillis( left );
        rightCalendar.setTimeInMillis( right );
        return leftCalendar.get( 1 ) == rightCalendar.get( 1 ) && leftCalendar.get( 6 ) == rightCalendar.get( 6 );
    }

    /**
     * A dividend keeps amount at zero, units as its tax, and takes balanceAfter from value. Otherwise
     * balanceAfter is balance plus or minus the units: balance 10, all -3 gives 7 for a sell and
     * 13 for a buy.
     */
    public final void setValues( String type, Double amount, long balance, long value, long all ) {
        boolean dividend = "dividend".equals( type );
        double amountValue = amount == null ? 0.0 : Math.abs( amount );
        this.type = type;
        // Sells are stored as negative amounts whatever sign the caller passes.
        this.amount = dividend ? 0.0 : ( "sell".equals( type ) ? -amountValue : amountValue );
        this.balanceBefore = balance;
        this.units = Math.abs( all );

        if ( !dividend ) {
            long units = Math.abs( this.units );
            value = "sell".equals( type ) ? balance - units : balance + units;
        }

        this.balanceAfter = value;
    }

    public final ArrayList filterItems( boolean income ) {
        final ArrayList list = new ArrayList();

        for ( TransactionItem item : this.items ) {
            if ( item.income == income ) {
                list.add( item );
            }
        }

        return list;
    }

    public final boolean isSameAs( Transaction other ) {
        // Amounts match within 1e-6 and dates only need the same day; category, currency, payee
        // and items are not compared.
        return other != null && title.equals( other.title ) && notes.equals( other.notes ) && type.equals( other.type ) && balanceBefore == other.balanceBefore && balanceAfter == other.balanceAfter && units == other.units && Math.abs( amount - other.amount ) < 1.0E-6 && isSameDay( date, other.date );
    }

    public final ParseState toAccountItem( long groupId ) {
        boolean dividend = "dividend".equals( type );

        // Dividends become a hidden entry whose sign follows groupId. Other types become a visible
        // entry that is compressed unless the type is buy.
        if ( dividend ) {
            final ParseState accountItem = new ParseState();
            accountItem.label = currency;
            accountItem.visible = false;
            accountItem.isCompressed = groupId >= 0L;
            accountItem.length = Math.abs( groupId );
            accountItem.name = category;
            accountItem.position = date;
            final ArrayList list = new ArrayList();

            for ( TransactionItem item : this.items ) {
                String description = item.description;

                // Items with a blank description or a zero timestamp never become rows.
                if ( description == null || description.trim().isEmpty() || item.timestamp == 0L ) {
                    continue;
                }

                long timestamp = item.timestamp;

                if ( !item.income ) {
                    timestamp = -timestamp;
                }

                // The sign flips twice. A non-income item of 50 gives -50 when groupId is at least
                // 0, and 50 when it is negative.
                long total = accountItem.isCompressed ? timestamp : -timestamp;
                Row row = new Row( 0L, item.description.trim(), total, item.isIncome() );
                list.add( row );
            }

            // the row with the largest absolute total becomes the summary
            Row top = null;

            for ( Object entry : list ) {
                Row candidate = (Row) entry;

                // With <= a tie keeps the earlier row, so the first row with the largest size
                // wins.
                if ( top != null && Math.abs( candidate.total ) <= Math.abs( top.total ) ) {
                    continue;
                }

                top = candidate;
            }

            Row summary = top;
            accountItem.title = summary != null ? summary.text : "";
            accountItem.optional = summary == null ? null : summary.enabled;
            // A single row is already the summary, so children stay null unless there are at least
            // two rows.
            accountItem.children = list.size() <= 1 ? null : list;
            return accountItem;
        } else {
            final ParseState accountTransaction = new ParseState();
            accountTransaction.label = currency;
            accountTransaction.visible = true;
            accountTransaction.comment = category;
            accountTransaction.isCompressed = !"buy".equals( type );
            accountTransaction.length = Math.abs( groupId );
            accountTransaction.name = category;
            accountTransaction.position = date;
            accountTransaction.title = "";
            return accountTransaction;
        }
    }

}
