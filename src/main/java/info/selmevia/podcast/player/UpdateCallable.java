/*
 * Callable passed to the RSS progress update. It calls stopRefreshing on the fragment reached
 * through its UpdateTaskCallback and returns null.
 */
package info.selmevia.podcast.player;

import java.util.concurrent.Callable;

final class UpdateCallable implements Callable {
    private UpdateTaskCallback callback;

    UpdateCallable(UpdateTaskCallback updateTaskCallback) {
        this.callback = updateTaskCallback;
    }

    @Override
    public final Object call() {
        this.callback.fragment.stopRefreshing();
        return null;
    }
}
