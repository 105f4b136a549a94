/*
 * Keeps log strings in a list and tracks their total character count; once that count reaches the
 * cap, the oldest entries are dropped until it falls below half the cap.
 */
package com.renronor.ads.ads.checker.logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LogInMem implements ILogStrategy {

    /**
     * The cap is counted in characters as String.length() reports them, not in bytes: 16 * 1024 =
     * 16384.
     */
    private static final int DEFAULT_MAX_BUFFER = 16 * 1024;

    private int     mMaxHold;

    private int     mThreshold;

    private List<String>    logs = new LinkedList<>();

    private int     currentMem;


    public LogInMem() {
        this(DEFAULT_MAX_BUFFER);
    }

    private LogInMem(int maxHold) {
        this.mMaxHold = maxHold;
        // The trim target is half the cap, so 16384 >> 1 = 8192.
        this.mThreshold = maxHold >> 1;
    }

    @Override
    public void addLog(String aLog) {

        // Release memory.
        if (currentMem >= mMaxHold) {
            Iterator<String> iterator = logs.iterator();
            // Removes from the head, oldest first: at 16390 characters, entries go until the count
            // drops below 8192 or the list is empty.
            while (iterator.hasNext() && currentMem >= mThreshold) {
                String next = iterator.next();
                currentMem -= next.length();
                iterator.remove();
            }

            // The notice is inserted at the front and reports the cap and threshold; its length is
            // not added to currentMem.
            logs.add(0, "为避免占用内存," +
                    "清除旧Log\n" +
                    "当前最大缓存:" + mMaxHold + "\n" +
                    "当前缓存门限:" + mThreshold + "\n"
            );
        }

        // put new log.
        currentMem += aLog.length();
        logs.add(aLog);
    }

    @Override
    public void clear() {
        logs.clear();
        currentMem = 0;
    }

    @Override
    public List<String> getLogs() {
        // Returns the live list, so callers see later additions and trims.
        return logs;
    }
}
