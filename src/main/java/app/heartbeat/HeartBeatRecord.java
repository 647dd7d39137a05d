package app.heartbeat;

/**
 * One name and version pair of the heartbeat header.
 */
public class HeartBeatRecord {
    private final String name;
    private final String version;

    /**
     * Both values are stored as given; neither is checked for null or empty.
     */
    public HeartBeatRecord(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
