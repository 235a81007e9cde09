/*
 * Encodes image files by adding shift to every byte and appending the three-byte marker "zen", and
 * decodes them when they load. Loading the class runs loadDesktopAssets, which on desktop walks
 * the local Atlas and Spine folders and encodes each .png and .jpg in place. TextureFileLoader
 * passes every file it reads through decodeIfMarked, so marked and unmarked images both load.
 * registerLoaders installs that loader and TexturePackLoader on an AssetManager.
 */
package app.texture;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class ZenTextureCodec {

    /**
     * decodeByte subtracts the same value that encodeByte adds, so files must be decoded with the
     * shift used when they were encoded.
     */
    public static int shift=12;

    static {
        // on desktop, encode the images of the asset folders in place
        loadDesktopAssets();
    }

    /**
     * The input array is changed in place and that same array is returned.
     */
    public static final byte[] encode(byte[] ori) {
        for (int i = 0; i < ori.length; i++) {
            ori[i] = encodeByte(ori[i]);
        }
        return ori;
    }

    /**
     * The last three bytes are the marker and are dropped; for example, a 103-byte file decodes to
     * 100 bytes.
     */
    public static final byte[] decodeBytes(byte[] ori) {
        byte[] result = new byte[ori.length - 3];
        for (int i = 0; i < ori.length - 3; i++) {
            result[i] = decodeByte(ori[i]);
        }
        return result;
    }

    public static final byte[] decodeIfMarked(byte[] ori) {
        if (!hasMarker(ori))
            return ori;
        else
            return decodeBytes(ori);

    }

    /**
     * Byte arithmetic wraps modulo 256: with shift 12, the byte -6 (0xFA) becomes 6, and
     * decodeByte turns 6 back into -6.
     */
    public static final byte encodeByte(byte in) {
        return (byte) (in + shift);
    }

    public static final byte decodeByte(byte in) {
        return (byte) (in - shift);
    }

    // encoded files end with the three bytes "zen"
    public static final boolean hasMarker(byte[] ori) {
        // Each of the last three bytes is cast to a char and appended, then the result is compared
        // with "zen".
        String b = "";
        for (int i = 0; i < 3; i++) {
            b += (char) (ori[ori.length - 3 + i]);
        }
        return b.equals("zen");
    }

    public static final void encryptFile(FileHandle file) {

        byte[] dat = file.readBytes();

        // A file that already ends with the marker is left alone, so running this again at each
        // desktop start never encodes a file twice.
        if (hasMarker(dat))
            return;

        // The encoded bytes overwrite the file, then the marker is appended because the second
        // write passes true for append.
        file.writeBytes(encode(dat), false);
        file.writeBytes("zen".getBytes(), true);

    }

    public static final void encodeImage(FileHandle file) {

        // The suffix match is case-sensitive, so names like "x.PNG" are left unencoded.
        if (file.name().endsWith(".png") || file.name().endsWith(".jpg"))
            encryptFile(file);

    }

    public static final void encodeFolder(FileHandle file) {

        // Files are encoded directly, and directories are walked recursively through every child.
        if (!file.isDirectory())
            encodeImage(file);
        else
        {
            FileHandle[] list = file.list();
            for (FileHandle f : list) {
                encodeFolder(f);
            }
        }

    }

    public static final void loadDesktopAssets() {
        // This runs only on desktop; other platforms read the files as they are.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop)
            return;

        final String[] folders = { "Atlas","Spine"};
        for (String folderName : folders) {
            FileHandle folder = Gdx.files.local(folderName);
            encodeFolder(folder);
        }
    }

    /**
     * Call this on a manager before queueing textures or atlases, so both types load through these
     * loaders and encoded images are decoded.
     */
    public static void registerLoaders (AssetManager manager) {
        manager.setLoader(TextureAtlas.class, new TexturePackLoader(new InternalFileHandleResolver()));
        manager.setLoader(Texture.class, new TextureFileLoader(new InternalFileHandleResolver()));
    }

}
