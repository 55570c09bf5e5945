/*
 * Checks that RxBus delivers both plain and sticky events to subscribers bound to a hand-driven
 * LifecycleOwner, and that delivery stops once the owner is destroyed. Deliveries land on the main
 * looper, so it is idled before each check. Subscribing finishes on another thread, so until()
 * polls hasObservers before the test goes on.
 */
package eventbus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import lib.common.base.event.ExitEvent;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry lifecycle = new LifecycleRegistry(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }
    }

    /**
     * Polls up to 500 times at 10 ms, about 5 s, then asserts, so a timeout fails with the real
     * observer state.
     */
    static void until(RxBus bus, boolean observed) throws InterruptedException {
        for (int i = 0; i < 500 && bus.hasObservers() != observed; i++) Thread.sleep(10); // subscribing runs on io
        assertEquals(observed, bus.hasObservers());
    }

    @Test
    public void deliversPostedAndStickyEventsUntilTheOwnerIsDestroyed() throws Exception {
        RxBus bus = new RxBus(); // the shared instance keeps other tests' subscribers
        Owner owner = new Owner();
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        List<Object> got = new ArrayList<>();
        // Posted before anything subscribes, so only the sticky subscription can receive it.
        bus.postSticky("sticky");
        bus.toObservable(owner, ExitEvent.class).subscribe(got::add);
        bus.toObservableSticky(owner, String.class).subscribe(got::add);
        until(bus, true);

        ExitEvent exit = new ExitEvent();
        bus.post(exit);
        bus.post(1); // no subscriber for Integer
        // Events reach subscribers through the main looper, so it is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(got.contains("sticky"));
        assertTrue(got.contains(exit));
        assertEquals(2, got.size());

        // Destroying the owner ends both subscriptions; until() confirms the bus has no observers
        // before the next post is tried.
        owner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        until(bus, false);
        bus.post(new ExitEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        // Clears the stored sticky events once the test is done.
        bus.removeAllStickyEvents();
    }
}
