package fenralix.app.calendar;

import fenralix.app.BaseActivity;

/**
 * The calendar size picker, for the calendar type of its "cal_type" extra.
 */
public class CalendarSelectLargeActivity extends BaseActivity {
}
