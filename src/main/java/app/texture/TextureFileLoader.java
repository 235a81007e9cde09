package app.texture;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.Array;

/**
 * Decodes marked image files before making textures; loadAsync prepares the data and loadSync
 * creates the texture.
 */
public class TextureFileLoader
        extends
        AsynchronousAssetLoader<Texture, TextureFileLoader.TextureParameter>
{
	/**
	 * Holds state from loadAsync until loadSync, so one instance loads one texture at a time.
	 */
	public PendingTexture pending = new PendingTexture();
	
	public TextureFileLoader (FileHandleResolver resolver) {
		super(resolver);
	}
	
	static public class TextureParameter  extends AssetLoaderParameters<Texture> {
		/** the pixel format handed to the texture data, or null **/
		public Pixmap.Format format = null;
		
		/** mipmap flag; not read by this loader **/
		public boolean genMipMaps = false;
		
		/** an existing texture to load the data into, or null **/
		public Texture texture = null;

		/** texture data to use instead of reading the file, or null **/
		public TextureData textureData = null;
		
		/** stuff that will be used to set various parameters on the created texture **/
		public Texture.TextureFilter minFilter    = Texture.TextureFilter.Nearest;
		
		/** stuff that will be used to set various parameters on the created texture **/
		public Texture.TextureFilter magFilter = minFilter;
		
		/** stuff that will be used to set various parameters on the created texture **/
		public Texture.TextureWrap wrapU = Texture.TextureWrap.ClampToEdge;
		
		/** stuff that will be used to set various parameters on the created texture **/
		public Texture.TextureWrap wrapV = wrapU;
	}
	
	@Override
	public void loadAsync (AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		// The file is read through Gdx.files.internal with the asset name, not through the resolved
		// handle.
		pending.fileName = fileName;

		// get the decoded data of the encoded image file
		byte[] imageBytes = ZenTextureCodec.decodeIfMarked(Gdx.files.internal(fileName).readBytes());

		// create the pixmap from the decoded byte array
		if (parameter == null || (parameter != null && parameter.textureData == null)) {
			// Without given texture data, the pixel data is built from the decoded bytes with the
			// requested format, or none.
			Pixmap.Format format = null;
			pending.texture = null;
			if (parameter != null)
			{
				format = parameter.format;
				pending.texture = parameter.texture;
			}
			pending.data = new FileTextureData(file,
					new Pixmap(imageBytes, 0, imageBytes.length),
					format, true);
		}
		else {
			// Given texture data is used as is, and the file bytes are still read and kept.
			pending.data = parameter.textureData;
			pending.texture = parameter.texture;
		}
		
		pending.bytes = imageBytes;
		
		// Prepared here so loadSync only needs to upload the data.
		if (!pending.data.isPrepared()) pending.data.prepare();
	}

	
	@Override
	public Texture loadSync (AssetManager manager, String fileName, FileHandle file, TextureParameter parameter) {
		if (pending == null) return null;
		
		Texture texture  = pending.texture;
		if (texture != null) {
			// An existing texture is filled from the prepared data.
			texture .load(pending.data);
		} else {
			// build a new texture straight from the decoded bytes
			byte[] imageBytes = pending.bytes;
		
			// A new texture is built again from the decoded bytes, so the prepared data and format
			// are not used on this path, and the pixmap that loadAsync decoded is released.
			if (parameter == null || parameter.textureData == null) pending.data.consumePixmap().dispose();
			texture = new Texture(
					new Pixmap(imageBytes, 0, imageBytes.length));
		}

		// Filter and wrap are set only when parameters exist; otherwise the texture keeps its own
		// defaults.
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		
		return texture;
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file,
													 TextureParameter parameter) {
		// Textures need no other assets first.
		return null;
	}
	
	public static class PendingTexture {
		
		/** the fileName **/
		public String fileName;
		
		/** the {@link TextureData} to be used **/
		public TextureData data;
		
		/** the texture to be submitted to **/
		public Texture texture;
		
		/** the decoded image bytes **/
		public byte[] bytes;
	}

}
