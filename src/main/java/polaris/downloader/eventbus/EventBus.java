/*
 * A process-wide event bus built on one serialized PublishSubject. post pushes any object,
 * subscribe filters the stream by class, and register/unregister group Disposables by owner so
 * that an owner can drop all of its subscriptions at once.
 */
package polaris.downloader.eventbus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * One bus for the app: post hands a message to every subscriber of its class on the main thread;
 * register keeps a subscription under its owner until unregister disposes them all.
 */
public class EventBus {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built bus to other
     * threads.
     */
    private static volatile EventBus instance;
    /**
     * toSerialized lets several threads call onNext at once; a PublishSubject delivers only events
     * posted after a subscription, with no replay.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        // An event posted while no one is subscribed is lost.
        bus.onNext(event);
    }

    public <T> Disposable subscribe(Class<T> eventClass, Consumer<T> onNext, Consumer<Throwable> onError) {
        // ofType passes instances of eventClass and its subclasses, cast to T; the returned
        // Disposable must go to register for unregister to dispose it.
        return bus.ofType(eventClass).subscribe(onNext, onError);
    }

    /**
     * The owner is a map key, so its equals and hashCode decide which owners share a group.
     */
    public synchronized void register(Object owner, Disposable disposable) {
        CompositeDisposable disposables = subscriptions.get(owner);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            // A group is created the first time its owner registers anything.
            subscriptions.put(owner, disposables);
        }
        disposables.add(disposable);
    }

    public synchronized void unregister(Object owner) {
        // Removing before disposing means a later register for the same owner starts a new group,
        // because adding to a disposed CompositeDisposable would dispose the new item at once.
        CompositeDisposable disposables = subscriptions.remove(owner);
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
