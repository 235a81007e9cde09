package actors;

import CalmeVo.Loader;
import app.board.AudioManager;
import app.board.GameBoard;
import app.board.PipeBoard;
import app.core.ActionUtils;
import app.core.UiFactory;
import app.screen.MainMenuScreen;
import h.a.a.v.l_2;

/**
 * Item sprite that either pays out at once or flies to a target position and pays out on arrival,
 * depending on mode.
 */
public class ItemPickup extends h.a.a.x.a.e_2 {
    public int itemType;
    public RocketActor rocket;
    public l_2 targetPosition;
    public float travelSpeed;
    public boolean upgrading;
    public boolean bonusPending;

    public ItemPickup(h.a.a.x.a.e_2 parent, l_2 target, RocketActor rocket, float deltaX, float deltaY, int itemType, int i, int mode) {
        UiFactory.createSpriteCentered(
                Loader.getSpineTexture("item_" + i),
                0f, 0f, 1, this
        );
        parent.u0(this);
        this.itemType = itemType;
        this.targetPosition = target;
        this.rocket = rocket;

        d0(deltaX, deltaY, 1);
        // Modes: 1 collects immediately, 2 flies to upgrade the rocket, 3 flies for a bonus; any
        // other mode leaves the item idle until collect() is called elsewhere.
        switch (mode) {
            case 1:
                collect();
                break;
            case 2:
                startUpgradeFlight();
                break;
            case 3:
                // Speed is captured from the board's step speed at creation time but not read
                // afterwards here.
                travelSpeed = PipeBoard.instance.stepSpeed;
                startBonusFlight();
                break;
        }
    }

    public float distanceBetween(l_2 a, l_2 b) {
        return a.a(b);
    }

    /**
     * Adds coins equal to itemType, then removes itself; a second call would add coins again.
     */
    public void collect() {
        GameBoard.instance.addCoins(itemType);
        AudioManager.instance.play("collectCoin");
        PipeBoard.instance.showFirework();
        R();
    }

    public void startBonusFlight() {
        ActionUtils.addAnimation(this, targetPosition.r, targetPosition.s, 1, 0.5f, h.a.a.v.e_2.h_4, null);
        bonusPending = true;
    }

    public void startUpgradeFlight() {
        ActionUtils.addAnimation(this, targetPosition.r, targetPosition.s, 1, 0.5f, h.a.a.v.e_2.h_4, null);
        upgrading = true;
    }

    @Override
    public void i(float delta) {
        super.i(delta);

        // Arrival is checked as within 0.1 units of the target, since the eased move may not land
        // exactly.
        if (upgrading) {
            float dist = distanceBetween(new l_2(I(1), K(1)), new l_2(targetPosition.r, targetPosition.s));
            if (dist < 0.1f) {
                upgrading = false;
                // Requires a non-null rocket; items created in another mode with a null rocket
                // must not enter this branch.
                rocket.addProgressNow(1);
                AudioManager.instance.play("UpgradeRoc");
                R();
            }
        }
        // Both flags are checked independently, but only one is ever set by the constructor modes.
        if (bonusPending) {
            float dist = distanceBetween(new l_2(I(1), K(1)), new l_2(targetPosition.r, targetPosition.s));
            if (dist < 0.1f) {
                MainMenuScreen.instance.showCoinGain();
                GameBoard.instance.addBonus(20);
                R();
            }
        }
    }
}
