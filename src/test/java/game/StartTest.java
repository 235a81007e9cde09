package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchShowsTheMainMenuWithItsMusicAndSettingsOpenTheOptions() {
        Device device = new Device();
        device.run(1);
        for (String name : new String[]{"btClassic", "btArcade", "btStrategy", "logo", "bt_setting", "button_rate", "button_language"}) {
            assertNotNull(name, device.find(name));
        }
        assertTrue(device.screen().contains("Playing Menu"));
        device.tap("bt_setting");
        device.run(0.5f);
        assertNotNull(device.find("OPTIONS"));
        assertNotNull(device.find("button_done"));
    }
}
