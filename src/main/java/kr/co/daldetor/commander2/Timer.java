package kr.co.daldetor.commander2;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Stopwatch: start() begins a new run from zero, stop() freezes the elapsed time.
 */
public class Timer {

    private long startTime;
    private long stopTime;
    private boolean running;

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    public void stop() {
        stopTime = SystemClock.elapsedRealtime();
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /** Milliseconds from start() to now while running, else to stop(); 0 before the first start. */
    public long getElapsedTime() {
        return (running ? SystemClock.elapsedRealtime() : stopTime) - startTime;
    }

    /** The elapsed time as hh:mm:ss, e.g. 3,725,000 ms gives 01:02:05. */
    public String getTimeString() {
        long ms = getElapsedTime();
        long hour = TimeUnit.MILLISECONDS.toHours(ms);
        long minute = TimeUnit.MILLISECONDS.toMinutes(ms) % 60;
        long second = TimeUnit.MILLISECONDS.toSeconds(ms) % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }
}
