package fenralix.app.newcalendar;

import fenralix.app.BaseActivity;

/**
 * The calendar designs.
 */
public class CalendarDesignSelectActivity extends BaseActivity {
}
