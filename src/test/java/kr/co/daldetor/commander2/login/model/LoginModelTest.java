package kr.co.daldetor.commander2.login.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.daldetor.commander2.item.MY_Item;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.AppBackend;

/** The app's own login request reaches the backend stand-in through the hosts-file setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginModelTest {
    @BeforeClass
    public static void server() throws Exception {
        AppBackend.start();
    }

    private static MY_Item login(String phone) throws InterruptedException {
        LoginModel model = new LoginModel(RuntimeEnvironment.getApplication(), new CompositeDisposable());
        model.openDB();
        Map<String, String> params = new HashMap<>();
        params.put("method", "mb_login");
        params.put("version", "2.0");
        params.put("mb_email", phone);
        params.put("mb_mobile", phone);
        params.put("mb_deviceId", phone);
        params.put("mobile_os", "android");
        AtomicReference<Object> got = new AtomicReference<>();
        model.loginPro(params, new DisposableObserver<MY_Item>() {
            @Override public void onNext(MY_Item item) { got.set(item); }
            @Override public void onError(Throwable e) { got.set(e); }
            @Override public void onComplete() { }
        });
        for (int i = 0; i < 300 && got.get() == null; i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        assertTrue("login answered: " + got.get(), got.get() instanceof MY_Item);
        return (MY_Item) got.get();
    }

    @Test
    public void secondLoginFindsTheMemberTheFirstCreated() throws Exception {
        MY_Item first = login("01055556666");
        assertEquals(1, first.result);
        assertTrue(first.idx > 0);
        assertNotNull(first.mb_friends);

        MY_Item second = login("010-5555-6666");
        assertEquals(first.idx, second.idx);
        assertEquals("01055556666", second.mb_email);
    }
}
