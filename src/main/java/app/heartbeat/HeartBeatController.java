package app.heartbeat;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Singleton holding the records added at run time; getHeaderValue appends them after the
 * container's records.
 */
public class HeartBeatController {
    private static final HeartBeatController instance = new HeartBeatController();
    /**
     * Insertion order is kept, so records reach the header in the order added; the same record
     * object is held only once.
     */
    private final Set<HeartBeatRecord> records = new LinkedHashSet<>();

    private HeartBeatController() {
    }

    public static HeartBeatController getInstance() {
        return instance;
    }

    // The live set: callers add their records to it.
    public Set<HeartBeatRecord> getRecords() {
        return records;
    }
}
