/*
 * Three scroll phases: idle, dragged by touch, and flinging after release.
 */
package app.download;

public enum ScrollState {
    SCROLL_STATE_IDLE,
    SCROLL_STATE_TOUCH_SCROLL,
    SCROLL_STATE_FLING;

    ScrollState() {
    }
}
