/*
 * Checks two things under Robolectric. The first is how DataCollectionState decides whether data
 * collection is on: from a stored preference, from manifest metadata, or from neither. The second
 * is how the heartbeat header is built from records supplied as components and from the
 * HeartBeatController singleton. The preference goes into the prefs file named for "main", the
 * name each state is built with. Metadata is set on the shadowed package info. The @After method
 * clears the singleton's records because they outlive each test.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import app.config.ConfigProvider;
import app.datacollection.DataCollectionState;
import app.heartbeat.HeartBeatController;
import app.heartbeat.HeartBeatInfo;
import app.heartbeat.HeartBeatInfoImpl;
import app.heartbeat.HeartBeatRecord;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private static final String KEY = "firebase_data_collection_default_enabled";
    private final Application context = RuntimeEnvironment.getApplication();

    private boolean enabled() {
        return new DataCollectionState(context, "main", new ConfigProvider() {}).isEnabled();
    }

    private void storePreference(boolean value) {
        // commit writes synchronously, so the next DataCollectionState built sees the value.
        context.getSharedPreferences("com.google.firebase.common.prefs:main", 0).edit().putBoolean(KEY, value).commit();
    }

    private void setMetaData(boolean value) {
        Bundle metaData = new Bundle();
        metaData.putBoolean(KEY, value);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
    }

    @Test
    public void dataCollectionIsOnWithoutPreferenceOrMetaData() {
        assertTrue(enabled());
    }

    @Test
    public void storedPreferenceWinsOverMetaDataAndIsReadOnce() {
        setMetaData(true);
        storePreference(false);
        DataCollectionState state = new DataCollectionState(context, "main", new ConfigProvider() {});
        assertFalse(state.isEnabled());

        // The state built above keeps the value it read when created, while a new state sees the
        // preference set to true even with the metadata now false.
        storePreference(true);
        assertFalse(state.isEnabled());
        setMetaData(false);
        assertTrue(enabled());
    }

    @Test
    public void manifestMetaDataDecidesWithoutPreference() {
        setMetaData(false);
        assertFalse(enabled());
    }

    @After
    public void clearController() {
        HeartBeatController.getInstance().getRecords().clear();
    }

    private static String header(HeartBeatRecord... records) {
        // Slot 0 holds the header's own component, and each record follows as a set member of type
        // HeartBeatRecord.
        Component<?>[] components = new Component<?>[records.length + 1];
        components[0] = HeartBeatInfoImpl.heartBeatComponent();
        for (int i = 0; i < records.length; i++) {
            components[i + 1] = Component.intoSet(records[i], HeartBeatRecord.class);
        }
        // Runnable::run makes the runtime run any executor work at once on the calling thread.
        return new ComponentRuntime(Runnable::run, Collections.emptyList(), components)
                .get(HeartBeatInfo.class).getHeaderValue();
    }

    @Test
    public void headerJoinsTheContributedRecords() {
        String header = header(new HeartBeatRecord("mab", "1.0"), new HeartBeatRecord("sdk", "2"));
        // Records supplied as components form a set with no fixed order, so either order passes.
        assertTrue(header.equals("mab/1.0 sdk/2") || header.equals("sdk/2 mab/1.0"));
    }

    @Test
    public void controllerRecordsFollowAfterOneSpace() {
        HeartBeatController.getInstance().getRecords().add(new HeartBeatRecord("live", "3"));
        assertEquals("mab/1.0 live/3", header(new HeartBeatRecord("mab", "1.0")));
    }

    @Test
    public void headerIsEmptyWithoutRecords() {
        assertEquals("", header());
    }
}
