/*
 * Contract for collecting text log lines, clearing them, and reading them back.
 */
package com.renronor.ads.ads.checker.logger;

import java.util.List;

/**
 *
 * API for logger.
 */

public interface ILogStrategy {

    void                            addLog(String aLog);

    void                            clear();

    List<String>                    getLogs();
}
