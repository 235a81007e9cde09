/*
 * Robolectric tests of how a round ends and of the ads around results. They cover a win leading to
 * the next round, Strategy running out of moves with a reward that restores them, losses with and
 * without the video offer, consent and banner placement, interstitial timing, and how rewarded ads
 * answer. The static available flags on RewardedAd and InterstitialAd are switched on before an ad
 * loads and reset after every test. Ad callbacks are fired by hand on the ad objects the AdManager
 * holds, and events lists the analytics event names logged so far.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import app.board.GameBoard;
import app.board.PipeBoard;
import app.platform.AdManager;
import app.screen.LevelCompleteScreen;
import core.GameSettings;
import device.Device;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
    @After
    public void noAds() {
        // These flags are static, so they would carry over into the next test if not reset here.
        RewardedAd.available = false;
        InterstitialAd.available = false;
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // Takes the second space-separated word of each logged message as the event name; a
            // message with fewer than two words would throw.
            events.add(item.msg.split(" ")[1]);
        }
        return events;
    }

    static AdManager ads(Device device) {
        // The AdManager the activity's platform created at launch.
        return device.activity.platform.ads;
    }

    @Test
    public void reachingTheTargetWinsAndNextLevelStartsTheNextRound() {
        Device device = PlayTest.play("btClassic");
        // Starting the round has logged exactly one event so far.
        assertEquals(List.of("level_start_1"), events());
        GameBoard.instance.remaining = 1;
        // With one move left and a combo of 2, the tap wins. The result shows 300 points: the
        // chain's 100 plus 200 from the combo at 100 per step (see RulesTest), along with at least
        // 2 coins and a best combo of 2.
        GameBoard.instance.showCombo(2);
        device.tap(297, 850);
        device.run(1.5f);
        // The round stops within 1.5 s, and the result page is up 3.5 s later.
        assertFalse(GameBoard.instance.running);
        device.run(3.5f);
        assertNotNull(device.find("congratulation"));
        LevelCompleteScreen result = LevelCompleteScreen.instance;
        assertEquals("300", result.pointValue.getText().toString());
        assertEquals("" + GameBoard.instance.coins, result.coinValue.getText().toString());
        assertTrue(GameBoard.instance.coins >= 2);
        assertEquals("1", result.levelValue.getText().toString());
        assertEquals("2", result.bestComboValue.getText().toString());
        assertNotNull(device.find("button_nextlevel"));
        assertNull(device.find("replay"));
        assertTrue(LevelCompleteScreen.instance.fireworksActive);
        assertTrue(events().contains("level_completed_1"));
        // The screen dump reports the NextOver_2 music playing on the win page.
        assertTrue(device.screen().contains("Playing NextOver_2"));
        device.run(2.5f);
        // 2.5 s later the highlight has moved on and the next-level button is mid-pulse, below
        // full scale.
        assertTrue(LevelCompleteScreen.instance.highlightIndex > 1);
        assertTrue(LevelCompleteScreen.instance.nextLevelButton.getScaleX() < 1);
        device.tap("button_nextlevel");
        // The next round is 2, with 12 remaining and its item_2 page.
        assertEquals(2, GameBoard.instance.round);
        assertEquals(12, GameBoard.instance.remaining);
        assertNotNull(device.find("item_2"));
        device.tap("button_play");
        device.run(0.5f);
        assertNotNull(device.find("Lv:2"));
        assertTrue(events().contains("level_start_2"));

        // Round 3 has no tutorial page: it starts at once, even with a refill left over from round 2.
        device.run(2);
        // Zeroing the remaining count wins round 2 within 4 s.
        GameBoard.instance.remaining = 0;
        device.run(4);
        // A pending refill of 2 is left over; round 3 must still start at once, without waiting
        // for it.
        PipeBoard.instance.pendingCount = 2;
        device.tap("button_nextlevel");
        assertNull(device.find("button_play"));
        // Round 3 shows "13" on the board.
        assertNotNull(device.find("13"));
        assertTrue(device.screen().contains("Playing GamePlay_2"));
        device.run(3);
        assertTrue(GameBoard.instance.running);
        assertTrue(GameBoard.instance.lanternTimeLeft < 15);
    }

    @Test
    public void strategyOutOfMovesEndsTheRoundAndARewardGivesTheMovesBack() {
        // Switched on before launch so a rewarded ad is loaded by the time the round is lost.
        RewardedAd.available = true;
        Device device = PlayTest.play("btStrategy");
        GameBoard.instance.remaining = 1;
        // Spending the last move ends the Strategy round.
        device.tap(297, 850);
        device.run(3);
        assertEquals(0, GameBoard.instance.remaining);
        assertFalse(PipeBoard.instance.playing);
        device.run(3);
        // The ad is taken before the tap so its reward listener can be fired by hand after the
        // show.
        RewardedAd ad = ads(device).lowRewarded;
        device.tap("button_watch");
        ad.rewardListener.onUserEarnedReward(null);
        device.run(1);
        // The reward gives the 10 moves back and play resumes.
        assertEquals(10, GameBoard.instance.remaining);
        assertTrue(PipeBoard.instance.playing);
        assertNotNull(device.find("10"));

        GameBoard.instance.remaining = 0;
        device.run(4);
        // A second loss in the round goes straight to replay and logs level_failed_1.
        assertNotNull(device.find("replay"));
        assertTrue(events().contains("level_failed_1"));
    }

    @Test
    public void aFirstLossOffersAVideoThenLossesShowReplayAndMenu() {
        Device device = PlayTest.play("btClassic");
        device.tap(297, 850);
        device.run(1);
        GameBoard.instance.addCoins(5);
        // Putting out the lanterns ends the Classic round as a loss.
        GameBoard.instance.onLanternsOut();
        device.run(3.5f);
        assertNotNull(device.find("button_watch"));
        // rate_close declines the video offer; 2 s later the loss layout shows replay and menu.
        device.tap("rate_close");
        device.run(2);
        assertNotNull(device.find("replay"));
        assertNotNull(device.find("button_menu"));
        assertNull(device.find("button_nextlevel"));
        assertTrue(events().contains("level_failed_1"));
        // The coins gained in the round have been saved to the money.
        assertTrue(GameSettings.instance.getMoney() >= 5);

        device.tap("replay");
        device.run(0.5f);
        // Replay keeps Classic (mode 1) and easy (difficulty 1).
        assertEquals(1, PipeBoard.instance.mode);
        assertEquals(1, PipeBoard.instance.difficulty);
        device.run(2);
        int score = (int) GameBoard.instance.displayedScore;
        GameBoard.instance.onLanternsOut();
        device.run(3.5f);
        // A second loss offers no video, and the result shows that round's own score.
        assertNull(device.find("button_watch"));
        assertNotNull(device.find("replay"));
        assertEquals("" + score, LevelCompleteScreen.instance.pointValue.getText().toString());
        device.tap("button_menu");
        assertNotNull(device.find("btClassic"));
    }

    @Test
    public void watchingTheVideoWithoutAnAdGoesOnToTheLossLayout() {
        Device device = PlayTest.play("btClassic");
        GameBoard.instance.onLanternsOut();
        device.run(3.5f);
        // The failed loads' retry went with the round's timers: the tap loads a new ad.
        RewardedAd.available = true;
        device.tap("button_watch");
        // Within 7 s the flow reaches the loss layout, and a newly loaded rewarded ad is held.
        device.run(7);
        assertNotNull(device.find("replay"));
        assertNotNull(ads(device).lowRewarded);
    }

    @Test
    public void consentLetsAdsStartAndPlaceTheBannerOverTheGame() {
        Device device = new Device();
        device.run(0.5f);
        AdManager ads = ads(device);
        // Consent in this environment allows ad requests, so the banner is created at launch.
        assertTrue(ads.consentInfo.canRequestAds());
        assertNotNull(ads.banner);
        // The banner's parent is expected at a child index above 0, after the first child; a
        // ViewGroup draws children in index order, so the banner is drawn over the game.
        assertTrue(device.activity.platform.contentLayout.indexOfChild(ads.banner.getParent() instanceof android.view.View
                ? (android.view.View) ads.banner.getParent() : null) > 0);

        // A later start, with consent already given, starts the ads once: one banner layout.
        device = new Device();
        device.run(0.5f);
        // After the second launch the container is still expected to hold 2 children.
        assertEquals(2, ads(device).container.getChildCount());

        // Before consent has started the ads, the banner's state is kept for its load and no ad loads.
        AdManager waiting = new AdManager();
        // The manager is wired by hand and never started, so every call below only records state.
        waiting.activity = device.activity;
        waiting.platform = device.activity.platform;
        waiting.setBannerVisible(false);
        waiting.showFullscreenAd();
        waiting.showRewardedAd(null);
        // The banner's hidden state is kept, and neither a fullscreen nor a video load has begun.
        assertFalse(waiting.bannerVisible);
        assertFalse(waiting.fullscreenLoading);
        assertFalse(waiting.videoLoading);
    }

    @Test
    public void anInterstitialIsShownOnAResultOnlyOnceTheIntervalHasPassed() {
        InterstitialAd.available = true;
        Device device = new Device();
        device.run(1.5f);
        AdManager ads = ads(device);
        assertNotNull(ads.lowInterstitial);
        // An ad that fails to show is replaced by a new load.
        InterstitialAd failed = ads.lowInterstitial;
        // Firing the failure callback by hand; 1.5 s later a different interstitial has been
        // loaded.
        failed.callback.onAdFailedToShowFullScreenContent(null);
        device.run(1.5f);
        assertNotNull(ads.lowInterstitial);
        assertNotSame(failed, ads.lowInterstitial);
        // Shown too soon after the last fullscreen ad, the interstitial is kept and not shown.
        ads.showFullscreenAd();
        device.run(0.1f);
        assertNotNull(ads.lowInterstitial);
        // Pushing the last show time back 61 s passes the interval, so the result page shows and
        // consumes the ad and logs fullscreenshow.
        ads.lastFullscreenTime -= 61000;
        LevelCompleteScreen.instance.showResult(2);
        device.run(0.1f);
        assertNull(ads.lowInterstitial);
        assertTrue(events().contains("fullscreenshow"));
    }

    @Test
    public void aRewardedAdPaysOutOnceAndADismissedOneAnswersFalse() {
        RewardedAd.available = true;
        Device device = new Device();
        device.run(1.5f);
        AdManager ads = ads(device);
        RewardedAd ad = ads.lowRewarded;
        assertNotNull(ad);
        List<Boolean> answers = new ArrayList<>();
        // The callback receives an Object, so the answer is cast to Boolean before being stored.
        device.activity.platform.showRewardedAd(value -> answers.add((Boolean) value));
        device.run(0.1f);
        ad.rewardListener.onUserEarnedReward(null);
        ad.callback.onAdDismissedFullScreenContent();
        // Reward followed by dismissal gives exactly one true, not two answers.
        assertEquals(List.of(true), answers);

        device.run(1.5f);
        RewardedAd next = ads.lowRewarded;
        device.activity.platform.showRewardedAd(value -> answers.add((Boolean) value));
        device.run(0.1f);
        next.callback.onAdDismissedFullScreenContent();
        // A dismissal with no reward answers false.
        assertEquals(List.of(true, false), answers);

        device.run(1.5f);
        RewardedAd failed = ads.lowRewarded;
        device.activity.platform.showRewardedAd(value -> answers.add((Boolean) value));
        device.run(0.1f);
        failed.callback.onAdFailedToShowFullScreenContent(null);
        // An ad that fails to show also answers false, and a new one loads afterwards.
        assertEquals(List.of(true, false, false), answers);
        device.run(1.5f);
        assertNotNull(ads.lowRewarded);
    }
}
