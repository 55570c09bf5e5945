package app.common.base.event;

/** Posted on the event bus when the app comes back to the foreground. */
public class AppForegroundEvent {
}
