package io.draveza.service.main.event;

/**
 * Replay settings sent with a first session. A rate of 0 means replay is off.
 */
public class ReplayInfo {
    private int replayRate;
    private int startReplayMax;
    private int lastReplayMax;

    public ReplayInfo(int replayRate, int startReplayMax, int lastReplayMax) {
        this.replayRate = replayRate;
        this.startReplayMax = startReplayMax;
        this.lastReplayMax = lastReplayMax;
    }

    public boolean isReplayEnabled() {
        return replayRate > 0;
    }

    public int getReplayRate() {
        return replayRate;
    }

    public int getStartReplayMax() {
        return startReplayMax;
    }

    public int getLastReplayMax() {
        return lastReplayMax;
    }
}
