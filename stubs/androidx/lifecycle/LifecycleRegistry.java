// Stand-in for androidx.lifecycle:lifecycle-runtime (AAR only): keeps a state and tells observers of each event.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final List<Object> observers = new ArrayList<>();
    private final List<LifecycleEventObserver> adapters = new ArrayList<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    /**
     * An observer added late gets no catch-up events here, whereas androidx replays events up to
     * the current state.
     */
    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
        adapters.add(Lifecycling.lifecycleEventObserver(observer));
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        int i = observers.indexOf(observer);
        if (i >= 0) {
            observers.remove(i);
            adapters.remove(i);
        }
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleEventObserver observer : new ArrayList<>(adapters)) {
            observer.onStateChanged(owner, event);
        }
    }
}
