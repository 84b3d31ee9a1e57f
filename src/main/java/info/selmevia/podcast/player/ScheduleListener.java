/*
 * Declares one no-argument callback, onScheduleChanged, for code that reacts to schedule changes.
 */
package info.selmevia.podcast.player;

public interface ScheduleListener {
    void onScheduleChanged();
}
