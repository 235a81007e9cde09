/*
 * Runs a round of the pipe game on top of PipeBoard: it tracks the remaining counter, lantern
 * timers, freeze, coins and an animated score, and pushes each change to MainMenuScreen,
 * LevelCompleteScreen and AudioManager. setLevel picks per-difficulty limits, then prepareRound,
 * startMoves or startTimer fill the remaining counter and set running. act then checks the current
 * mode's end condition each frame and calls endRound or onLanternsOut. Score gains are queued by
 * addScore and counted up in act, while coin changes are saved at once through addCoins.
 */
package app.board;

import actors.GameItem;

import core.GameSettings;

import app.core.ActivatableActor;
import app.core.GameGlobals;
import app.core.GameRoot;
import app.core.UiFactory;
import app.media.Player;
import app.platform.GameApplication;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Timer;

import app.screen.MainMenuScreen;
import app.screen.LevelCompleteScreen;
import app.screen.TutorialScreen;

import java.util.ArrayList;

/**
 * Holds the round, score, coin, lantern and freeze state and drives it every frame in act(). The
 * last instance built becomes the static instance.
 */
public class GameBoard extends Group {
    public static GameBoard instance;
    public boolean scoreAnimating;
    public boolean targetSet;
    public boolean scorePaused;
    public int bonusIndex;
    public float targetScore;
    public int bestCombo;
    public float timeLimit;
    public int lanternIndex;
    public int blinkIndex;
    public float blinkTime;
    public float flashTime;
    public boolean flashing;
    public boolean flashOn;
    public boolean lanternsOut;
    public int moveLimit;
    public int levelType;
    public int round = 1;
    public boolean running = false;
    public boolean waitingToStart = false;
    public boolean frozen = false;
    public boolean lanternEffectShown = false;
    /**
     * Starts at 1, and resetGame and resetScore set it to 0. It is the value shown and saved,
     * counted up towards targetScore in act.
     */
    public float displayedScore = 1.0F;
    /**
     * Queue of pending score gains, consumed from index 0 because addScore always sets bonusIndex
     * to 0.
     */
    public ArrayList<Float> scoreBonuses;
    public ArrayList<GameItem> lanterns;
    public float baseRoundTime;
    /**
     * Counter left in the round, shown through MainMenuScreen.setTarget. act ends the round when
     * it reaches 0.
     */
    public int remaining;
    /**
     * Seconds each lantern burns before the next one starts. lanternTimeLeft counts down from it.
     */
    public float lanternTime;
    public float lanternTimeLeft;
    public float freezeTime;
    public int coins;
    public Label coinLabel;

    /**
     * The PipeBoard is built before addCoins(0), which reaches it through PipeBoard.instance to
     * show the coin count. With amount 0, that call only shows and re-saves the loaded money.
     */
    public GameBoard(Group parent) {
        instance = this;
        scoreBonuses = new ArrayList<>();
        lanterns = new ArrayList<>();
        baseRoundTime = 45.0F;
        remaining = 5;
        lanternTime = 15.0F;
        lanternTimeLeft = 15.0F;
        freezeTime = 5.0F;
        setSize(GameRoot.WIDTH, GameRoot.HEIGHT);
        setOrigin(1);
        setPosition(0.0F, 0.0F, 12);
        parent.addActor(this);
        new PipeBoard(this);

        coins = GameSettings.instance.getMoney();

        addCoins(0);
        coinLabel = UiFactory.createLabel("", Color.GREEN, 1.0F, getWidth() / 2.0F, getHeight() / 2.0F + 450.0F, 1, this);
    }

    /**
     * Returns to round 1 with an empty score queue and the saved money, thaws a frozen lantern
     * level, and restarts the lanterns and the PipeBoard level and items.
     */
    public void resetGame() {
        round = 1;
        displayedScore = 0.0F;
        scoreBonuses = new ArrayList<>();
        scorePaused = false;
        targetSet = false;
        coins = GameSettings.instance.getMoney();
        addCoins(0);
        if (levelType == 1 && frozen) {
            unfreeze();
        }
        resetLanterns();
        MainMenuScreen.instance.setScore(0);
        PipeBoard.instance.restartLevel();
        PipeBoard.instance.resetItems();
    }

    /**
     * Difficulty 1 to 3 sets the limit for each level type. Type 1 refills lanternTimeLeft at any
     * of them, type 2 sets timeLimit to 45, 55 or 70 seconds from baseRoundTime, and type 3 sets
     * moveLimit to 10, 8 or 6. Any other difficulty or type leaves the values as they were.
     */
    public void setLevel(int levelType, int difficulty) {
        this.levelType = levelType;
        if (levelType == 1) {
            if (difficulty != 1) {
                if (difficulty != 2) {
                    if (difficulty == 3) {
                        lanternTimeLeft = lanternTime;
                    }
                } else {
                    lanternTimeLeft = lanternTime;
                }
            } else {
                lanternTimeLeft = lanternTime;
            }
        } else if (levelType == 2) {
            if (difficulty != 1) {
                if (difficulty != 2) {
                    if (difficulty == 3) {
                        timeLimit = baseRoundTime + 25.0F;
                    }
                } else {
                    timeLimit = baseRoundTime + 10.0F;
                }
            } else {
                timeLimit = baseRoundTime;
            }
        } else if (levelType == 3) {
            if (difficulty != 1) {
                if (difficulty != 2) {
                    if (difficulty == 3) {
                        moveLimit = 6;
                    }
                } else {
                    moveLimit = 8;
                }
            } else {
                moveLimit = 10;
                GameGlobals.log("" + moveLimit);
            }
        }
    }

    /**
     * A result of 5 or more also shows the fwPaper effect above centre for 1.5 seconds. A result
     * below 3 gives 2 stars of fireworks, otherwise 3. For example, result 4 gives 3 stars and no
     * paper.
     */
    public void finishLevel(int result) {
        if (result >= 5) {
            Group holder = new Group();
            addActor(holder);
            holder.setPosition(getWidth() / 2.0F, getHeight() / 2.0F + 350.0F);
            new ActivatableActor("fwPaper", holder).activate(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    holder.remove();
                }
            }, 1.5F);
        }
        int stars = result < 3 ? 2 : 3;
        PipeBoard.instance.addFireworks(stars);
    }

    /**
     * Stops the round, thaws a frozen lantern level and hands over to PipeBoard.gameOver with play
     * turned off.
     */
    public void onLanternsOut() {
        running = false;
        if (levelType == 1 && frozen) {
            unfreeze();
        }
        PipeBoard board = PipeBoard.instance;
        board.playing = false;
        board.gameOver();
    }

    /**
     * Clears the pending score queue, reloads coins from the saved money, shows result screen 2
     * and swaps the gameplay music for the game-over track.
     */
    public void gameOver() {
        AudioManager.instance.playWithSuffix(1, 2, "GameOver_");
        scoreAnimating = false;
        scoreBonuses = new ArrayList<>();
        scorePaused = false;
        targetSet = false;
        coins = GameSettings.instance.getMoney();
        addCoins(0);
        MainMenuScreen.instance.setScore(0);
        LevelCompleteScreen.instance.refreshLabels();
        LevelCompleteScreen.instance.showResult(2);
        PipeBoard.instance.restartLevel();
        AudioManager.instance.stop("GamePlay_2");
        AudioManager.instance.play("NextOver_2");
    }

    /**
     * Combo n shows the effect "combo_n" for 1.5 seconds, queues n × 100 score and adds n coins.
     * Combo 3 gives 300 points and 3 coins.
     */
    public void showCombo(int combo) {
        AudioManager.instance.playWithSuffix(1, 2, "NextLevel_");
        Group holder = new Group();
        addActor(holder);
        holder.setPosition(getWidth() / 2.0F, getHeight() / 2.0F + 300.0F);
        String effectName = "combo_" + combo;
        new ActivatableActor(effectName, holder).activate(true);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                holder.remove();
            }
        }, 1.5F);
        addScore(combo * 100);
        addCoins(combo);
        AudioManager.instance.play("ComboCoin");
        updateBestCombo(combo);
    }

    /**
     * Counts only in PipeBoard mode 3, while useRemaining counts only in the other modes. Both
     * stop at 0.
     */
    public void addRemaining(int amount) {
        if (PipeBoard.instance.mode == 3) {
            if ((remaining += amount) <= 0) {
                remaining = 0;
            }
            MainMenuScreen.instance.setTarget(remaining);
        }
    }

    /**
     * A non-positive amount is not queued, but the animation still restarts from the front of the
     * queue.
     */
    public void addScore(float amount) {
        if (amount > 0.0F) {
            scoreBonuses.add(amount);
        }
        bonusIndex = 0;
        scoreAnimating = true;
    }

    public void showTimeOutText() {
        Group holder = new Group();
        addActor(holder);
        holder.setPosition(getWidth() / 2.0F, getHeight() / 2.0F + 430.0F);
        String effectName = GameSettings.instance.getLanguage().equals("vi") ? "tvtimeOut" : "timeOut";
        new ActivatableActor(effectName, holder).activate(true);
    }

    public void addLantern(GameItem lantern) {
        lanterns.add(lantern);
    }

    public void addCoins(int amount) {
        // Coins never drop below zero. Every change is saved under GameSettings.moneyKey,
        // the key the coins are read back under.
        if ((coins += amount) <= 0) {
            coins = 0;
        }
        PipeBoard.instance.showScore(coins);
        GameGlobals.putInt(GameSettings.instance.moneyKey, coins);
    }

    /**
     * A watched ad resumes play through PipeBoard.beginTurn, otherwise the level restarts through
     * onPlayAgain. The lanterns are reset once the request is made, whatever the outcome.
     */
    public void requestReward() {
        GameApplication.platform.showRewardedAd(new Player.Callback<Boolean>() {
            @Override
            public void onValue(Boolean rewarded) {
                if (rewarded) {
                    PipeBoard.instance.beginTurn();
                } else {
                    MainMenuScreen.instance.onPlayAgain();
                }
            }
        });
        resetLanterns();
    }

    public float getTimeLimit() {
        return timeLimit;
    }

    public void useRemaining(int amount) {
        if (PipeBoard.instance.mode != 3) {
            if ((remaining -= amount) <= 0) {
                remaining = 0;
            }
            MainMenuScreen.instance.setTarget(remaining);
        }
    }

    /**
     * round is raised before it is tested, so a call from round 1 lands on round 2. From round 2
     * on, remaining becomes round + 10, so round 3 gives 13.
     */
    public void nextRound() {
        ++round;
        MainMenuScreen.instance.setLevel(round);
        if (round == 1) {
            remaining = 10;
        } else if (round > 1) {
            remaining = round + 10;
            // Some rounds show a tutorial the first time they are reached.
            if (round == 2) {
                // The round-2 tutorial is skipped for level type 3. Showing a tutorial replaces
                // startLevel here.
                if (GameSettings.instance.getTutorialStage(4) != 1 && levelType != 3) {
                    TutorialScreen.instance.enterStep(4);
                } else {
                    PipeBoard.instance.startLevel();
                }
            } else if (round == 5) {
                // Round 5 shows tutorial stage 5 until that stage is marked 1.
                if (GameSettings.instance.getTutorialStage(5) != 1) {
                    TutorialScreen.instance.enterStep(5);
                } else {
                    PipeBoard.instance.startLevel();
                }
            } else if (round == 8) {
                // The round-8 tutorial, stage 6, appears only in PipeBoard mode 1.
                if (GameSettings.instance.getTutorialStage(6) != 1 && PipeBoard.instance.mode == 1) {
                    TutorialScreen.instance.enterStep(6);
                } else {
                    PipeBoard.instance.startLevel();
                }
            } else {
                PipeBoard.instance.startLevel();
            }
        }
        // The platform is told of the new round whichever branch ran, including when a tutorial
        // replaced startLevel.
        GameApplication.platform.onLevelStart(round);
    }

    /**
     * Has effect only while a round runs. Every lantern is frozen and freezeTime is set to 7
     * seconds, which act counts down before playing IceBreak and thawing.
     */
    public void freeze() {
        if (running) {
            for (int i = 0; i < lanterns.size(); i++) {
                lanterns.get(i).setFrozen(true);
            }
            Group holder = new Group();
            addActor(holder);
            holder.setPosition(getWidth() / 2.0F, getHeight() / 2.0F + 430.0F);
            String effectName = GameSettings.instance.getLanguage().equals("vi") ? "tvtimeForzen" : "timeForzen";
            new ActivatableActor(effectName, holder).activate(true);
            freezeTime = 7.0F;
            frozen = true;
        }
    }

    /**
     * Starts the burn sequence again from the first lantern, with a full lanternTime, fully opaque
     * sprites and no blink phase.
     */
    public void resetLanterns() {
        lanternsOut = false;
        lanternIndex = 0;
        blinkIndex = 0;
        lanternTimeLeft = lanternTime;
        for (int i = 0; i < lanterns.size(); i++) {
            lanterns.get(i).sprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    public void resetScore() {
        displayedScore = 0.0F;
        MainMenuScreen.instance.setScore(0);
    }

    public void updateBestCombo(int combo) {
        if (combo > bestCombo) {
            bestCombo = combo;
        }
    }

    /**
     * Round 1 starts with 4 remaining, and later rounds keep the value set by nextRound.
     */
    public void prepareRound() {
        if (round == 1) {
            remaining = 4;
        }
        MainMenuScreen.instance.setTarget(remaining);
        for (int i = 0; i < lanterns.size(); i++) {
            lanterns.get(i).sprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /**
     * In round 1 the counter is the moveLimit picked by setLevel, for example 8 at difficulty 2.
     */
    public void startMoves() {
        if (round == 1) {
            GameGlobals.log(remaining + "_" + moveLimit);
            remaining = moveLimit;
        }
        MainMenuScreen.instance.setTarget(remaining);
        running = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The round logic runs only while running is set and the tutorial flag for this level type
        // is nonzero. The score animation and the start wait below run regardless.
        if (running && GameSettings.instance.getTutorialFlag(levelType) != 0) {
            PipeBoard board = PipeBoard.instance;
            int mode = board.mode;
            if (mode == 1) {
                // With no moves left, PipeBoard is told, but the round ends only once its
                // pendingCount drops to 0, so chains still moving can finish.
                if (remaining <= 0 && running) {
                    board.outOfMoves = true;
                    if (board.pendingCount <= 0) {
                        running = false;
                        endRound();
                    }
                }
                if (!frozen) {
                    // Lanterns burn out one by one; when all are out the rest blink before the round ends.
                    if (lanternTimeLeft > 0.0F) {
                        lanternTimeLeft -= delta;
                        // Alpha is the time left divided by 10. With lanternTime 15, it stays at
                        // or above 1 for the first 5 seconds, then fades, reaching 0.5 with 5
                        // seconds left.
                        lanterns.get(lanternIndex).sprite.setColor(1.0F, 1.0F, 1.0F, lanternTimeLeft / 10.0F);
                        // At 0.2 seconds left, the burn-out sound and particle play once.
                        // lanternEffectShown stops a repeat on later frames.
                        if (lanternTimeLeft <= 0.2F && !lanternEffectShown) {
                            AudioManager.instance.play("Lantern");
                            ActivatableActor effect = new ActivatableActor("partLatern", lanterns.get(lanternIndex));
                            effect.setPosition(0.0F, 0.0F);
                            effect.activate(true);
                            lanternEffectShown = true;
                        }
                    } else if (lanternIndex < lanterns.size() - 2) {
                        if (++lanternIndex == lanterns.size() - 2) {
                            showTimeOutText();
                        }
                        lanternTimeLeft = lanternTime;
                        lanternEffectShown = false;
                    } else if (!lanternsOut) {
                        lanternsOut = true;
                        for (int i = 0; i < lanterns.size(); i++) {
                            lanterns.get(i).sprite.setColor(1.0F, 1.0F, 1.0F, 1.0F);
                        }
                        AudioManager.instance.play("gagay");
                        blinkTime = 1.5F;
                        blinkIndex = 0;
                    } else {
                        if (blinkTime > 0.0F) {
                            blinkTime -= delta;
                            // The lantern's alpha is the remaining blink time, so it stays full
                            // for half a second and then fades over the last second.
                            lanterns.get(blinkIndex).sprite.setColor(1.0F, 1.0F, 1.0F, blinkTime);
                        } else if (blinkIndex != lanterns.size() - 1) {
                            // Each blink step hides all lanterns after blinkIndex for 0.5 seconds,
                            // shows them for 0.5 seconds, then moves blinkIndex on by one with a
                            // fresh 1.5 seconds.
                            if (!flashing) {
                                for (int i = blinkIndex + 1; i < lanterns.size(); i++) {
                                    lanterns.get(i).setAlpha(0.0F);
                                }
                                AudioManager.instance.play("Timer_Danger");
                                flashTime = 0.5F;
                                flashing = true;
                            }
                            if (flashing && !flashOn) {
                                if (flashTime > 0.0F) {
                                    flashTime -= delta;
                                } else {
                                    for (int i = blinkIndex + 1; i < lanterns.size(); i++) {
                                        lanterns.get(i).setAlpha(1.0F);
                                    }
                                    flashTime = 0.5F;
                                    flashOn = true;
                                }
                            }
                            if (flashOn) {
                                if (flashTime > 0.0F) {
                                    flashTime -= delta;
                                } else {
                                    flashTime = 0.07F;
                                    flashOn = false;
                                    flashing = false;
                                    blinkIndex++;
                                    blinkTime = 1.5F;
                                }
                            }
                        } else {
                            // When blinkIndex reaches the last lantern, every blink flag is
                            // cleared and the round ends through onLanternsOut. With 6 lanterns,
                            // that takes 5 blink steps.
                            blinkIndex = 0;
                            blinkTime = 1.5F;
                            flashOn = false;
                            flashing = false;
                            lanternsOut = false;
                            running = false;
                            onLanternsOut();
                        }
                    }
                } else {
                    // While frozen, the lantern timers stand still and only freezeTime counts
                    // down.
                    if (freezeTime > 0.0F) {
                        freezeTime -= delta;
                    } else {
                        AudioManager.instance.play("IceBreak");
                        unfreeze();
                    }
                }
            } else if (mode == 2) {
                // Mode 2 ends the round as soon as remaining reaches 0, without waiting for
                // pendingCount.
                if (remaining <= 0) {
                    board.playing = false;
                    board.countdownActive = false;
                    endRound();
                }
            } else if (mode == 3 && remaining <= 0 && board.pendingCount <= 0) {
                // Out of moves: once the last chain has burned, the round ends as when the
                // lanterns are out.
                onLanternsOut();
            }
        }
        // Count the displayed score up towards each pending bonus.
        if (scoreAnimating) {
            if (scoreBonuses.size() > 0) {
                if (!targetSet) {
                    // The target is fixed once per bonus, as the displayed score plus the bonus at
                    // the front of the queue.
                    targetScore = this.displayedScore + scoreBonuses.get(bonusIndex);
                    targetSet = true;
                }
                if (!scorePaused && targetSet) {
                    float current = this.displayedScore;
                    float target = targetScore;
                    if (current < target) {
                        // Each frame adds target / 70, a step based on the whole target. From 0
                        // with a bonus of 300, it adds about 4.3 a frame and takes about 70
                        // frames. From 1000 with a bonus of 100, it adds about 15.7 and takes 7.
                        this.displayedScore = current + target / 70.0F;
                    } else if (current >= target) {
                        // An overshoot is cut back to the target, and the bonus is dropped from
                        // the queue so the next one gets a new target.
                        this.displayedScore = target;
                        scoreBonuses.remove(bonusIndex);
                        targetSet = false;
                    }
                    // The whole-number score is saved and shown on every animated frame, not only
                    // at the end.
                    GameSettings.instance.saveScore((int) this.displayedScore);
                    MainMenuScreen.instance.setScore((int) this.displayedScore);
                }
            } else {
                scoreAnimating = false;
            }
        }
        // A round set to wait starts once the PipeBoard cooldown has run out.
        if (waitingToStart && PipeBoard.instance.cooldown <= 0) {
            waitingToStart = false;
            running = true;
        }
    }

    /**
     * Round 1 starts with 4 remaining, and timeLimit is set here to baseRoundTime, 45 seconds.
     */
    public void startTimer() {
        if (round == 1) {
            remaining = 4;
        }
        MainMenuScreen.instance.setTarget(remaining);
        timeLimit = baseRoundTime;
        running = true;
    }

    public void unfreeze() {
        for (int i = 0; i < lanterns.size(); i++) {
            lanterns.get(i).setFrozen(false);
        }
        frozen = false;
    }

    /**
     * Ends the round normally: it thaws a frozen lantern level, shows the time-out text and lets
     * PipeBoard show the next level.
     */
    public void endRound() {
        running = false;
        if (levelType == 1 && frozen) {
            unfreeze();
        }
        showTimeOutText();
        PipeBoard.instance.showNextLevel();
    }
}
