/*
 * Tests a command result for success by type alone, so null or any non-OK status gives false.
 */
package ru.pelraro.data.cmd.server;

public final class StatusUtil {

    private StatusUtil() {
    }

    public static boolean statusOK(Object status) {
        return status instanceof CommandStatus.OK;
    }
}
