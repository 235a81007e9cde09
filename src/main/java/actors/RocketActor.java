/*
 * A rocket actor with a level, a progress count toward the next level and a points value derived
 * from the level. The constructor sets the level from PipeBoard's mode and adds a decoration
 * chosen by type. spawnAimer creates the Aimer after a 0.2 s delay, and addProgress raises the
 * level at every five progress. dismissAndShowScore replaces the current aimer with a score popup
 * and a fresh aimer. resetLevel cancels the aimer and returns to level 1.
 */
package actors;

import CalmeVo.Loader;
import app.board.AudioManager;
import app.board.PipeBoard;
import app.core.ActivatableActor;
import app.core.UiFactory;
import app.spine.SpineCharacter;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;

public class RocketActor extends Group {
    public Aimer aimer;
    public int level;
    public int progress;
    public int points;

    public RocketActor(int type, float xPos, float yPos, Group group) {
        setPosition(xPos, yPos, 1);
        group.addActor(this);

        // Mode 3 starts at level 2, and updatePoints keeps points at 200 in that mode whatever the
        // level.
        if (PipeBoard.instance.mode != 3)
            this.level = 1;
        else
            this.level = 2;
        this.progress = 0;
        updatePoints();

        if (type == 1)
            showDayAnimation();
        else if (type == 2) {
            // The rotation totals 310 degrees; dismissAndShowScore turns its popup by the negative
            // of the same sum so the popup shows upright.
            setRotation(45.5f + 264.5f);
            showKepEffect();
        }
    }

    /**
     * Does nothing without an aimer. The popup plays the poin_<level> animation; for example,
     * level 3 shows poin_3.
     */
    public void dismissAndShowScore() {
        if (aimer != null) {
            aimer.dismiss();
            aimer = null;

            final Group popupGroup = new Group();
            addActor(popupGroup);
            popupGroup.setOrigin(1);
            popupGroup.setScaleY(0.7f);
            popupGroup.setPosition(0, 0);
            popupGroup.setRotation(-45.5f - 264.5f);

            String scoreSprite = "poin_" + level;
            new ActivatableActor(scoreSprite, popupGroup).activate(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    popupGroup.remove();
                }
            }, 1.5f);

            // aimer was set to null just above, so spawnAimer passes its check and schedules a new
            // one.
            spawnAimer();
        }
    }

    /**
     * Cancelling shows no score popup, and no new aimer is spawned here.
     */
    public void resetLevel() {
        if (aimer != null) {
            aimer.cancel();
            aimer = null;
        }
        this.level = 1;
        updatePoints();
    }

    public void updatePoints() {
        // For example, level 4 outside mode 3 gives 400 points.
        if (PipeBoard.instance.mode != 3)
            points = level * 100;
        else
            points = 200;
    }

    public void showKepEffect() {
        Group effectGroup = new Group();
        UiFactory.createSpriteCentered(
                Loader.getTextureRegion("kep"),
                -19f, 0f, 12, effectGroup
        ).setScale(0.7f);

        addActor(effectGroup);
    }

    public void showDayAnimation() {
        Group animGroup = new Group();
        UiFactory.createSpriteCentered(
                Loader.getTextureRegion("lua_day"),
                -19f, 0f, 12, animGroup
        );

        new SpineCharacter("animation_fire", 0f, 0f, 4, animGroup, "animation")
                .setScale(1f);

        addActor(animGroup);
    }

    public void spawnAimer() {
        if (aimer == null) {
            // The Aimer is built 0.2 s later, 85 units above the rocket's origin.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Vector2 aimerPos = new Vector2(0f, 85f);
                    RocketActor.this.aimer = new Aimer(
                            RocketActor.this,
                            aimerPos,
                            0f,
                            300f,
                            RocketActor.this
                    );
                    // Moves the rocket to the last child index of its parent, so it draws above
                    // its siblings.
                    RocketActor.this.setZIndex(RocketActor.this.getParent().getChildren().size - 1);
                }
            }, 0.2f);
        }
    }

    public void addProgress(int amount) {
        this.progress += amount;

        final Group popupGroup = new Group();
        getParent().addActor(popupGroup);
        popupGroup.setPosition(getX(1), getY(1));
        new ActivatableActor("firework2", popupGroup).activate(true);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                popupGroup.remove();
            }
        }, 1.5f);

        // Worked case: progress 4 plus 3 gives 7, so the level rises by one and progress carries
        // over as 2. At most one level is gained per call, and the level stops at 10.
        final int levelThreshold = 5;
        if (level < 10 && progress >= levelThreshold) {
            level++;
            updatePoints();

            // The level-up sound and the aimer update happen only while an aimer exists; the level
            // and points rise either way.
            if (aimer != null) {
                AudioManager.instance.play("UplevelRoc");
                aimer.levelUp();
            }
            progress -= levelThreshold;
        }
    }

    public void addProgressNow(int val) {
	    addProgress(val);
    }
}
