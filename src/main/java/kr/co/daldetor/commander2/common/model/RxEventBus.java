package kr.co.daldetor.commander2.common.model;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.Subject;

/**
 * A handle on the app's event bus. Events posted through any handle reach the listeners of the
 * given type on all of them; unregister ends only the listeners added through this handle.
 */
public class RxEventBus {

    private final Subject<Object> bus;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    RxEventBus(Subject<Object> bus) {
        this.bus = bus;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /** The consumer runs on the posting thread. */
    public <T> Disposable onEvent(Class<T> type, Consumer<T> consumer) {
        Disposable d = bus.ofType(type).subscribe(consumer);
        subscriptions.add(d);
        return d;
    }

    public <T> Disposable onEventOnMain(Class<T> type, Consumer<T> consumer) {
        Disposable d = bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer);
        subscriptions.add(d);
        return d;
    }

    public void unregister() {
        subscriptions.clear();
    }
}
