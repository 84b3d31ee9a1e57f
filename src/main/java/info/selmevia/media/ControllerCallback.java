package info.selmevia.media;

/**
 * Action hook of the video players' controller.
 */
public interface ControllerCallback {
    void onAction();
}
