/*
 * Single shared factory that builds a HeartBeatInfoImpl from every HeartBeatRecord the container
 * provides plus the HeartBeatController singleton; it holds no state, so one instance serves every
 * request.
 */
package app.heartbeat;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

final class HeartBeatInfoFactory implements ComponentFactory {
    private static final HeartBeatInfoFactory instance = new HeartBeatInfoFactory();

    private HeartBeatInfoFactory() {
    }

    public static ComponentFactory getInstance() {
        return instance;
    }

    @Override
    public Object create(ComponentContainer componentContainer) {
        Set heartBeatRecords = componentContainer.setOf(HeartBeatRecord.class);
        HeartBeatController controller = HeartBeatController.getInstance();
        return new HeartBeatInfoImpl(heartBeatRecords, controller);
    }
}
