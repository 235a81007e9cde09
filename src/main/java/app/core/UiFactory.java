/*
 * Static builders for scene2d actors: images from texture regions or solid-colour textures, labels
 * in the main font, and a hover tint for buttons. Each builder places the actor by the given align
 * point and adds it to the container, which must not be null. Labels get uiScale applied, and
 * setLabelText can later shrink their font to fit.
 */
package app.core;

import CalmeVo.Loader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class UiFactory {
    public static float uiScale = 1.0f;

    /**
     * Pointer 0 entering tints the actor light gray and leaving sets it to white, so any tint set
     * earlier is lost after the first hover.
     */
    public static void addPressFeedback(Actor button) {
        button.addListener(new ClickListener(){

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor actor) {
                if(pointer != 0){
                    return;
                }
                button.setColor(Color.LIGHT_GRAY);
                super.enter(event,x,y,pointer,actor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor actor) {
                if(pointer != 0){
                    return;
                }
                button.setColor(Color.WHITE);
                super.exit(event, x, y, pointer, actor);
            }
        });
    }

    public static Image createSpriteAt(TextureRegion texture, float x, float y, int align,Group container){
        // Sized to the region's pixel dimensions, as in createSpriteCentered, but with the hover
        // tint added.
        Image image = createSpriteActor(texture,x,y,align,texture.getRegionWidth(),texture.getRegionHeight(),container);
        addPressFeedback(image);
        return image;
    }


    public static Image createTextureActor(Color color, float x, float y, int align, int w, int h, Group container) {
        // Each call makes a new texture of w by h pixels, and the colour is applied as a tint over
        // the white.
        Image image = new Image(createWhiteTexture(w, h));
        image.setColor(color);
        image.setPosition(x, y, align);
        container.addActor(image);
        return image;
    }

    public static TextureRegion createWhiteTexture(int width, int height) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fillRectangle(0, 0, width, height);
        Texture texture = new Texture(pixmap);
        // The pixmap can be disposed once its pixels are uploaded to the texture, which lives on
        // in the returned region.
        pixmap.dispose();
        return new TextureRegion(texture);
    }

    public static Image createSpriteActor(TextureRegion texture,float x, float y, int align, float width, float height, Group container) {
        Image image = new Image(texture);
        image.setSize(width,height);
        image.setPosition(x, y, align);
        container.addActor(image);
        return image;
    }

    public static Image createSpriteCentered(TextureRegion texture,float x, float y, int align, Group container){
        // Placement follows align as in the other builders, so the sprite is centred only when
        // align is center.
        return createSpriteActor(texture,x,y,align,texture.getRegionWidth(),texture.getRegionHeight(),container);
    }
    public static Label createLabel(String text, Color color, float textScale, float x,
                                            float y, int align, Group container) {
        Label.LabelStyle style = new Label.LabelStyle(Loader.instance.fontMain, color);
        Label label = new Label(text, style);
        // The given scale is multiplied by uiScale, and setLabelText later shrinks from this
        // combined value.
        label.setFontScale(textScale * uiScale);
        label.setPosition(x, y, align);
        label.setAlignment(align);
        // Labels take no input, so touches reach whatever lies beneath them.
        label.setTouchable(Touchable.disabled);
        container.addActor(label);
        return label;
    }

    // Shrinks the font scale until the text fits the label.
    public static void setLabelText(Label label, String content, boolean fixWidth) {
        label.setText(content);
        label.setWrap(fixWidth);
        if (fixWidth) {
            if (label.getPrefHeight() <= label.getHeight()) {
                return;
            }
            // Tries 1.0, 0.9 and so on down to 0.1 times the starting scale. If even 0.1 does not
            // fit, the text stays at that smallest scale.
            int factor = 10;
            float base = label.getFontScaleX();
            while (factor > 0) {
                label.setFontScale(0.1f * factor * base);
                if (label.getPrefHeight() <= label.getHeight()) {
                    return;
                }
                --factor;
            }
        } else {
            if (label.getPrefWidth() <= label.getWidth()) {
                return;
            }

            // Example: available 200 over needed 400 halves the current scale.
            float ratio = label.getWidth() / label.getPrefWidth();
            label.setFontScale(ratio * label.getFontScaleX());
        }
    }
}
