/*
 * Loads a texture atlas in two phases through AssetManager, and loads each page's texture through
 * the registered Texture loader, which ZenTextureCodec.registerLoaders sets to TextureFileLoader.
 * getDependencies parses the atlas file into the pageData field and returns one texture dependency
 * per page. load then fetches those loaded textures and builds the atlas. Both calls share
 * pageData, so an atlas's getDependencies must run before its load.
 */
package app.texture;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public class TexturePackLoader
        extends
        SynchronousAssetLoader<TextureAtlas, TextureAtlasLoader.TextureAtlasParameter>
{
	public TextureAtlas.TextureAtlasData pageData;

	public TexturePackLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
		FileHandle dir = file.parent();

		if (parameter != null)
			pageData = new TextureAtlas.TextureAtlasData(file, dir, parameter.flip);
		else
			pageData = new TextureAtlas.TextureAtlasData(file, dir, false);

		Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
		for (TextureAtlas.TextureAtlasData.Page page : pageData.getPages()) {
			// Load pages as assets
			TextureFileLoader.TextureParameter param = new TextureFileLoader.TextureParameter();

			// Only the format, mipmap flag and filters come from the page, so the wrap modes stay
			// at TextureParameter's ClampToEdge defaults.
			param.format = page.format;
			param.genMipMaps = page.useMipMaps;
			param.minFilter = page.minFilter;
			param.magFilter = page.magFilter;

			deps.add(new AssetDescriptor<Texture>(page.textureFile, Texture.class, param));
		}

		return deps;
	}

	@Override
	public TextureAtlas load (AssetManager manager, String fileName, FileHandle file, TextureAtlasLoader.TextureAtlasParameter parameter) {
		for (TextureAtlas.TextureAtlasData.Page page : pageData.getPages())
			page.texture = manager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);

		TextureAtlas atlas=new TextureAtlas(pageData);
		// pageData is cleared once the atlas holds the pages, so the parsed data is not kept past
		// this load.
		pageData=null;
		return atlas;
	}
}
