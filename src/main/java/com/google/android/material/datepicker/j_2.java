package com.google.android.material.datepicker;

/** MaterialCalendar: the calendar fragment whose theme style the calendar colours come from. */
public final class j_2 {
    public final MaterialCalendar<?> a;

    public j_2(MaterialCalendar<?> calendar) {
        a = calendar;
    }
}
