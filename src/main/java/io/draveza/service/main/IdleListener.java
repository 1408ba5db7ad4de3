package io.draveza.service.main;

public interface IdleListener {
    void onIdle();
}
