/*
 * Has one callback, with no arguments, for implementers to react to the reset.
 */
package listener;

/**
 * Hears that the SNS settings are to be reset.
 */
public interface SettingsResetListener {

    void onSettingsReset();
}
