package kr.co.daldetor.commander2.common.model;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxEventBusProvider {

    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    /** A new handle on the one bus. */
    public static RxEventBus provide() {
        return new RxEventBus(BUS);
    }
}
