/*
 * Produces a header value of space-separated "name/version" tokens. Records injected at
 * construction are joined once into userAgent. getHeaderValue appends the controller's current
 * records, joined the same way, on each call. heartBeatComponent declares the set dependency and
 * plugs in the shared factory.
 */
package app.heartbeat;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class HeartBeatInfoImpl implements HeartBeatInfo {
    private final String userAgent;
    private final HeartBeatController controller;

    HeartBeatInfoImpl(Set<HeartBeatRecord> set, HeartBeatController controller) {
        this.userAgent = joinRecords(set);
        this.controller = controller;
    }

    /**
     * Example: records a/1.0 and b/2 give "a/1.0 b/2", and an empty set gives an empty string.
     * Token order follows the set's iterator.
     */
    private static String joinRecords(Set<HeartBeatRecord> set) {
        StringBuilder builder = new StringBuilder();
        Iterator<HeartBeatRecord> iterator = set.iterator();

        while(iterator.hasNext()) {
            HeartBeatRecord record = iterator.next();
            builder.append(record.getName());
            builder.append('/');
            builder.append(record.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }

        return builder.toString();
    }

    public static Component<HeartBeatInfo> heartBeatComponent() {
        Component.Builder builder = Component.builder(HeartBeatInfo.class);
        builder.add(Dependency.setOf(HeartBeatRecord.class));
        builder.factory(HeartBeatInfoFactory.getInstance());
        return builder.build();
    }

    @Override
    public String getHeaderValue() {
        // Skipping the join avoids a trailing space when the controller has no records.
        if (controller.getRecords().isEmpty()) {
            return userAgent;
        }
        else
            return this.userAgent +
                " " +
                joinRecords(controller.getRecords());
    }
}
