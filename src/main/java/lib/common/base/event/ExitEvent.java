package lib.common.base.event;

/** Posted on RxBus when the user leaves browse mode; browse screens close on it. */
public class ExitEvent {
}
