package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.texture.TextureFileLoader;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchShowsTheMainMenuWithItsMusicAndSettingsOpenTheOptions() throws Exception {
        Device device = new Device();
        device.run(1);
        // find returns null for an absent name, so passing the name as the message shows which one
        // is missing.
        for (String name : new String[]{"btClassic", "btArcade", "btStrategy", "logo", "bt_setting", "button_rate", "button_language"}) {
            assertNotNull(name, device.find(name));
        }
        assertTrue(device.screen().contains("Playing Menu"));
        device.tap("bt_setting");
        device.run(0.5f);
        assertNotNull(device.find("OPTIONS"));
        assertNotNull(device.find("button_done"));

        // A texture made without a target releases the pixmap that was decoded for it.
        TextureFileLoader loader = new TextureFileLoader(new InternalFileHandleResolver());
        loader.loadAsync(null, "Atlas/chest.png", null, null);
        Field field = FileTextureData.class.getDeclaredField("pixmap");
        field.setAccessible(true);
        // Read by reflection before loadSync, so the test still holds the decoded pixmap after
        // loading finishes.
        Pixmap decoded = (Pixmap) field.get(loader.pending.data);
        loader.loadSync(null, "Atlas/chest.png", null, null);
        assertTrue(decoded.isDisposed());
    }
}
