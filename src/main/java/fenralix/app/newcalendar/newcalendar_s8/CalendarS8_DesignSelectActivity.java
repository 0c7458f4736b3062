package fenralix.app.newcalendar.newcalendar_s8;

import fenralix.app.BaseActivity;

/**
 * The S8 calendar designs.
 */
public class CalendarS8_DesignSelectActivity extends BaseActivity {
}
