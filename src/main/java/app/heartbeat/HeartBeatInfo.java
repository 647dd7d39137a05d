package app.heartbeat;

/**
 * Gives the heartbeat header: the registered records as "name/version", separated by spaces.
 */
public interface HeartBeatInfo {
    /**
     * Empty when no record is registered, as LibraryTest checks.
     */
    String getHeaderValue();
}
