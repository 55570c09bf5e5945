/*
 * Routes events between publishers and subscribers in the process through one serialized
 * PublishSubject. post pushes an event to all current subscribers and then tells each registered
 * EventListener. postSticky also keeps the latest event per exact class, so a later
 * toObservableSticky call can replay it. The toObservable variants filter the stream by type,
 * subscribe on the io scheduler and deliver on the main thread. Those taking a LifecycleOwner end
 * the stream at the given lifecycle event, ON_DESTROY by default. Listeners are also told when a
 * stream is requested and when one is disposed.
 */
package eventbus;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 消息通信（RxBus）
 * <p>
 * 特点：
 * 1. 响应支持 粘性事件 和 非粘性事件；
 * 2. 事件接收 响应 能跟随 申明周期；
 *
 */

public class RxBus {

    /**
     * Returns the instance created when SingletonHolder is first loaded; the public constructor
     * still allows separate buses, each with its own subject, sticky events and listeners.
     */
    public static RxBus getInstance() {
        return RxBus.SingletonHolder.getSingleton();
    }

    public static class SingletonHolder {
        public final static RxBus INSTANCE = new RxBus();

        public static RxBus getSingleton() {
            return INSTANCE;
        }
    }

    public RxBus() {
    }

    /**
     * toSerialized lets several threads call onNext at once. A PublishSubject keeps nothing, so a
     * subscriber sees only events posted after it subscribes; stickyEvents covers that gap.
     */
    public final Subject<Object> subject = PublishSubject.create().toSerialized();
    /**
     * Keyed by the event's exact runtime class, so it holds one event per class; a later
     * postSticky of the same class replaces the earlier one.
     */
    public final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap<>();

    /**
     * A listener added twice is held only once. Add and remove return false when nothing changed.
     * The set may be walked by one thread while another adds or removes a listener.
     */
    public Set<RxBus.EventListener> eventListeners = new CopyOnWriteArraySet<>();

    public boolean hasObservers() {
        return subject.hasObservers();
    }

    /**
     * Listeners run synchronously on the posting thread, after the subject has handed the event
     * on.
     */
    public void post(Object event) {
        subject.onNext(event);
        dispatchPostEvent(event);
    }

    /**
     * Delivers like post, but EventListener.onPostEvent is not called.
     */
    public void postWithoutCallback(Object event) {
        subject.onNext(event);
    }

    /**
     * The event is stored before it is posted, so a toObservableSticky call made after this
     * returns can find it. A null event throws at getClass before anything is stored.
     */
    public void postSticky(Object event) {
        synchronized (stickyEvents) {
            stickyEvents.put(event.getClass(), event);
        }
        post(event);
    }

    public <T> Observable<T> toObservableSticky(final LifecycleOwner owner, final Class<T> eventType) {
        return toObservableSticky(owner, eventType, Lifecycle.Event.ON_DESTROY);
    }

    /**
     * The sticky value is read once, when this method runs, not when the stream is subscribed;
     * every subscriber to the returned observable gets that same stored event plus later live
     * ones.
     */
    public <T> Observable<T> toObservableSticky(LifecycleOwner owner, final Class<T> eventType, Lifecycle.Event event) {

        dispatchObservable(eventType);

        synchronized (stickyEvents) {
            LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(owner);

            Observable<T> observable = subject.ofType(eventType)
                    .doOnDispose(new Action() {
                        @Override
                        public void run() throws Exception {
                            disposeFromObservable(RxBus.this, eventType);
                        }
                    })
                    .compose(provider.bindUntilEvent(event))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            final T stickyEvent = eventType.cast(stickyEvents.get(eventType));
            if (stickyEvent != null) {
                // The merge comes after observeOn, so the stored event is emitted on the thread
                // that subscribes. The inner source never completes, so the stream ends only at
                // the lifecycle event or on dispose.
                return observable.mergeWith(Observable.create(new ObservableOnSubscribe<T>() {
                    @Override
                    public void subscribe(ObservableEmitter<T> e) throws Exception {
                        e.onNext(stickyEvent);
                    }
                }));
            } else {
                return observable;
            }
        }
    }

    /**
     * Returns the stored event without removing it, or null when none is kept for that exact
     * class.
     */
    public <T> T getStickyEvent(Class<T> eventType) {
        synchronized (stickyEvents) {
            return eventType.cast(stickyEvents.get(eventType));
        }
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        synchronized (stickyEvents) {
            return eventType.cast(stickyEvents.remove(eventType));
        }
    }

    public void removeAllStickyEvents() {
        synchronized (stickyEvents) {
            stickyEvents.clear();
        }
    }

    public boolean addEventListener(EventListener eventListener) {
        return eventListeners.add(eventListener);
    }

    public boolean removeEventListener(EventListener eventListener) {
        return eventListeners.remove(eventListener);
    }

    public void clearEventListener() {
        eventListeners.clear();
    }


    public <T> Observable<T> toObservable(LifecycleOwner owner, final Class<T> eventType) {
        return toObservable(owner, eventType, Lifecycle.Event.ON_DESTROY);
    }

    /**
     * There is no lifecycle binding, so the stream lasts until the caller disposes the
     * subscription.
     */
    public <T> Observable<T> toObservable(final Class<T> eventType) {
        dispatchObservable(eventType);
        return subject.ofType(eventType)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        disposeFromObservable(RxBus.this, eventType);
                    }
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each stream calls this from doOnDispose with the same types it announced on creation, so
     * listeners can pair the two calls.
     */
    public static void disposeFromObservable(RxBus rxBus, Class... eventTypes) {
        rxBus.dispatchObservableDispose(eventTypes);
    }

    public <T> Observable<T> toObservable(LifecycleOwner owner, final Class<T> eventType, Lifecycle.Event event) {
        LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(owner);

        dispatchObservable(eventType);

        return subject.ofType(eventType)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        disposeFromObservable(RxBus.this, eventType);
                    }
                })
                .compose(provider.bindUntilEvent(event))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> toObservable(LifecycleOwner owner, final Class... eventTypes) {
        return toObservable(owner, Lifecycle.Event.ON_DESTROY, eventTypes);
    }

    /**
     * Unlike ofType, matching is by exact class equality, so subclasses of a listed type are
     * dropped. A null or empty type list returns an empty stream without telling the listeners.
     */
    public Observable toObservable(LifecycleOwner owner, Lifecycle.Event event, final Class... eventTypes) {
        if (eventTypes == null || eventTypes.length == 0) {
            return Observable.empty();
        }

        dispatchObservable(eventTypes);

        LifecycleProvider<Lifecycle.Event> provider = AndroidLifecycle.createLifecycleProvider(owner);

        return subject.filter(new Predicate<Object>() {
            @Override
            public boolean test(Object t) throws Exception {
                // Example: for types {A, B}, an event of class B passes at the second check, while
                // an instance of a subclass of A matches neither and is filtered out.
                for (Class clz : eventTypes) {
                    if (t.getClass().equals(clz)) {
                        return true;
                    }
                }
                return false;
            }
        }).doOnDispose(new Action() {
            @Override
            public void run() throws Exception {
                disposeFromObservable(RxBus.this, eventTypes);
            }
        }).compose(provider.bindUntilEvent(event))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The copy-on-write set iterates a snapshot, so a listener added or removed during dispatch
     * does not change this pass.
     */
    private void dispatchObservable(Class... observableType) {
        for (EventListener eventListener : eventListeners)
            eventListener.onObservable(observableType);
    }

    private void dispatchObservableDispose(Class... observableType) {
        for (EventListener eventListener : eventListeners)
            eventListener.onObservableDispose(observableType);
    }

    private void dispatchPostEvent(Object event) {
        for (EventListener eventListener : eventListeners)
            eventListener.onPostEvent(event);
    }


    public interface EventListener {

        void onObservable(Class... eventType);

        void onObservableDispose(Class... eventType);

        void onPostEvent(Object event);
    }
}
