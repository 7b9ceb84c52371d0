/*
 * Sends an error and its stack trace to one logger that has a fixed tag.
 */
package cn.domob.android.ads;

import cn.domob.android.util.Logger;

/**
 * Logs what goes wrong while an ad is shown.
 */
final class AdLog {
    private static final Logger logger = new Logger("DomobAd");

    static void log(Throwable error) {
        logger.error(error);
    }
}
