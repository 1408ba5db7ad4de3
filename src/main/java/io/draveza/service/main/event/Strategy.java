/*
 * Holds a per-character code table and a mode/count rule that decides when the strategy stops
 * applying. Mode 1 counts calls to update down to zero. Mode 2 stores an absolute deadline in
 * count. Mode 3 ends once the app's version code exceeds count. Reaching the end sets mode 0.
 * start marks a run in progress, update clears that mark, and register hands the whole object to
 * ConfigStore.
 */
package io.draveza.service.main.event;

import io.draveza.service.main.SessionInfo;
import io.draveza.service.main.util.ConfigStore;
import io.draveza.service.main.util.ErrorReporter;

public class Strategy {
    
    private int mode;
    private long count;
    private long timestamp;
    private boolean running = false;
    private String strategy;
    private int[] strategyCodes;
    
    public Strategy(String strategy, int mode, long count) {
        this.mode = mode;
        
        // mode 2 treats count as a delay from now
        if(mode == 2) {
            this.count = System.currentTimeMillis() + count;
        } else {
            this.count = count;
        }
        
        setStrategy(strategy);
    }
    
    /**
     * Leaves strategyCodes null, so getStrategyCode returns 0 for every index until setStrategy is
     * called.
     */
    public Strategy(int mode, int count) {
        this.mode = mode;
        this.strategy = "";
        
        if(mode == 2) {
            this.count = System.currentTimeMillis() + count;
        } else {
            this.count = count;
        }
    }
    
    public void start() {
        this.running = true;
    }
    
    public void setMode(int mode) {
        this.mode = mode;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setStrategy(String strategy) {
        try {
            this.strategy = strategy;
            // An empty string updates the stored text but keeps the previous code table. For
            // example, "owz" gives codes 1, 2, 0.
            if (strategy.length() > 0) {
                // 'o' -> 1, 'w' -> 2, 'x' -> 3, anything else -> 0
                strategyCodes = new int[strategy.length()];
                for (int i = 0; i < strategy.length(); i++) {
                    if (strategy.charAt(i) == 'o') {
                        strategyCodes[i] = 1;
                    } else if (strategy.charAt(i) == 'w') {
                        strategyCodes[i] = 2;
                    } else if (strategy.charAt(i) == 'x') {
                        strategyCodes[i] = 3;
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.reportException("setTransperStrategy", e);
        }
    }
    
    public int getStrategyCode(int index) {
        try {
            // An index past the end of the codes returns 0.
            if (strategyCodes != null && strategyCodes.length > index) {
                return strategyCodes[index];
            }
        } catch (Exception e) {
            ErrorReporter.reportException("getTransportStrategy", e);
        }
        return 0;
    }
    
    public void update() {
        // For example, mode 1 with count 3 reaches 0 on the third update and switches to mode 0.
        // Mode 2 is not changed here.
        if(getMode() == 1) {
            count--;
            if(count == 0) setMode(0);
        } else if (getMode() == 3) {
            // For example, with count 40 and version code 41 the strategy ends and count is reset
            // to 0. With version code 40 it keeps running.
            if(SessionInfo.getInstance().appVersionCode > getCount()) {
                setMode(0);
                count = 0;
            }
        }
        // Every update clears the flag set by start, whatever the mode.
        running = false;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public long getCount() {
        return count;
    }
    
    public void register() {
        ConfigStore.getInstance().saveStrategy(this);
    }
    
    public boolean isRunning() {
        return running;
    }
    
    public int getMode() {
        return mode;
    }

    public String getStrategy() {
        return strategy;
    }
    
}
