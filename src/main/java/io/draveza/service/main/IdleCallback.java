package io.draveza.service.main;

public interface IdleCallback extends IdleListener {
}
