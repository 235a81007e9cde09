/*
 * A coin sprite that either pays out at once or flies to a target and pays out on arrival. The
 * constructor's mode picks the path: 1 collects immediately, and 2 flies and then adds one
 * progress to the given RocketActor. Mode 3 flies and then adds 20 score and shows the coin gain.
 * Any other mode only shows the sprite until a caller invokes collect. act checks for arrival
 * within 0.1 each frame.
 */
package actors;

import CalmeVo.Loader;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.ActionUtils;
import app.core.UiFactory;
import app.screen.MainMenuScreen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ItemPickup extends Group {
    public int coinValue;
    public RocketActor rocket;
    public Vector2 targetPosition;
    public float travelSpeed;
    public boolean upgrading;
    public boolean bonusPending;

    public ItemPickup(Group parent, Vector2 target, RocketActor rocket, float startX, float startY, int coinValue, int spriteId, int mode) {
        UiFactory.createSpriteCentered(
                Loader.getTextureRegion("item_" + spriteId),
                0f, 0f, 1, this
        );
        // In mode 1, collect removes the pickup inside this constructor, so it is never drawn.
        parent.addActor(this);
        this.coinValue = coinValue;
        this.targetPosition = target;
        this.rocket = rocket;

        setPosition(startX, startY, 1);
        switch (mode) {
            case 1:
                collect();
                break;
            case 2:
                // Mode 2 needs a non-null rocket, because act calls addProgressNow on it at
                // arrival.
                startUpgradeFlight();
                break;
            case 3:
                travelSpeed = PipeBoard.instance.stepSpeed;
                startBonusFlight();
                break;
        }
    }

    public float distanceBetween(Vector2 a, Vector2 b) {
        return a.dst(b);
    }

    /**
     * Adds coins equal to coinValue, then removes itself; a second call would add coins again.
     */
    public void collect() {
        GameBoard.instance.addCoins(coinValue);
        AudioManager.instance.play("collectCoin");
        PipeBoard.instance.showFirework();
        remove();
    }

    public void startBonusFlight() {
        ActionUtils.addAnimation(this, targetPosition.x, targetPosition.y, 1, 0.5f, Interpolation.slowFast, null);
        bonusPending = true;
    }

    public void startUpgradeFlight() {
        ActionUtils.addAnimation(this, targetPosition.x, targetPosition.y, 1, 0.5f, Interpolation.slowFast, null);
        upgrading = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (upgrading) {
            float dist = distanceBetween(new Vector2(getX(1), getY(1)), new Vector2(targetPosition.x, targetPosition.y));
            if (dist < 0.1f) {
                // Cleared before removal, so the rocket gains exactly one progress per pickup.
                upgrading = false;
                rocket.addProgressNow(1);
                AudioManager.instance.play("UpgradeRoc");
                remove();
            }
        }
        if (bonusPending) {
            float dist = distanceBetween(new Vector2(getX(1), getY(1)), new Vector2(targetPosition.x, targetPosition.y));
            if (dist < 0.1f) {
                // Removal takes the pickup off the stage, so this bonus is applied once even
                // though bonusPending stays true.
                MainMenuScreen.instance.showCoinGain();
                GameBoard.instance.addScore(20);
                remove();
            }
        }
    }
}
