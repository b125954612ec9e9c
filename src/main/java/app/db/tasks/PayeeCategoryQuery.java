/*
 * Runs one of two database tasks on the object handed to h, and the constructor used decides
 * which. The (boolean, String) constructor sets mode 0, which writes isIncome as 1 or 0 into the
 * closed column of the account with that name and returns null. The (String, boolean) constructor
 * sets mode 1, which reads up to 200 recent categories used with the payee and returns them as
 * NamedFlag objects.
 */
package app.db.tasks;

import java.util.ArrayList;

public final class PayeeCategoryQuery implements c4.l_2 {
    public final boolean isIncome;
    public final String payee;
    public final int mode;

    /**
     * Argument order alone picks the mode, so swapping the two arguments turns a category read
     * into an account update.
     */
    public PayeeCategoryQuery(String str, boolean z6) {
        this.mode = 1;
        this.payee = str;
        this.isIncome = z6;
    }

    public PayeeCategoryQuery(boolean z6, String str) {
        this.mode = 0;
        this.isIncome = z6;
        this.payee = str;
    }

    @Override
    public final Object h(Object obj) {
        try {
            int i7 = this.mode;
            boolean z6 = this.isIncome;
            String str = this.payee;
            switch (i7) {
                case 0: {
                    r0.c_2 c7 = ((r0.a_2) obj).Y("UPDATE account SET closed = ? WHERE name = ?");
                    try {
                        long j6 = z6 ? 1 : 0;
                        c7.b(1, j6);
                        String str2 = str;
                        if (str2 == null) {
                            c7.d(2);
                        } else {
                            c7.n(str2, 2);
                        }
                        c7.N();
                    } finally {
                        c7.close();
                    }
                    return null;
                }
                default: {
                    // Both halves of the UNION ALL take non-transfer bookings whose payee matches
                    // without regard to case and whose is_income equals the flag, and skip empty
                    // categories; the second half reads categories from booking_split rows dated
                    // by their parent booking. Duplicates are kept, so a category appears once per
                    // use.
                    r0.c_2 c7 = ((r0.a_2) obj).Y("SELECT category, category_is_income FROM (SELECT category AS category, category_is_income AS category_is_income, created_at AS created_at FROM booking WHERE payee = ? COLLATE NOCASE AND is_transfer = 0 AND is_income = ? AND category != '' UNION ALL SELECT s.category AS category, s.category_is_income AS category_is_income, b.created_at AS created_at FROM booking_split s JOIN booking b ON s.booking_id = b.id WHERE b.payee = ? COLLATE NOCASE AND b.is_transfer = 0 AND b.is_income = ? AND s.category != '') ORDER BY created_at DESC LIMIT 200");
                    try {
                        // Payee and flag are each passed twice, at positions 1 and 3 and at 2 and
                        // 4, because each UNION half has its own placeholders.
                        c7.n(str, 1);
                        long j6 = z6 ? 1 : 0;
                        c7.b(2, j6);
                        c7.n(str, 3);
                        c7.b(4, j6);
                        ArrayList<NamedFlag> arrayList = new ArrayList<>();
                        while (c7.N()) {
                            NamedFlag choice = new NamedFlag();
                            choice.name = "";
                            if (c7.D(0)) {
                                choice.name = null;
                            } else {
                                choice.name = c7.p(0);
                            }
                            // category_is_income gives null when the column is null, otherwise
                            // true for any nonzero value.
                            Integer value = c7.D(1) ? null : Integer.valueOf((int) c7.r(1));
                            choice.enabled = value == null ? null : Boolean.valueOf(value.intValue() != 0);
                            arrayList.add(choice);
                        }
                        return arrayList;
                    } finally {
                        c7.close();
                    }
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any exception from the statement unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
