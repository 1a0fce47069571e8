/*
 * Lazily builds a single NLog for the APM module and registers a logs collector before creating
 * it. Loading the class also runs ApmInit.init.
 */
package com.mob.mobapm.log;

import com.mob.commons.MOBAPM;
import com.mob.commons.logcollector.DefaultLogsCollector;
import com.mob.mobapm.config.ApmInit;
import com.mob.tools.log.NLog;

public class ApmLog {
    private static NLog logger;

    public static NLog initLogger() {
        DefaultLogsCollector.a().a(MOBAPM.a, MOBAPM.b);
        logger = NLog.getInstance(MOBAPM.a);
        return logger;
    }

    public static NLog getLogger() {

        if (logger == null)
        {
            // The second null check inside the lock keeps two threads from both initializing the
            // logger.
            synchronized (ApmLog.class) {
                if(logger == null){
                    initLogger();
                }
            }
        }

        return logger;
    }

    static {
        // This runs once, when the class is initialized, which happens before any first call to
        // getLogger or initLogger.
        ApmInit.init();
    }
}
