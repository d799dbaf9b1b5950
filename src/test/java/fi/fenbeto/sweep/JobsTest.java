/*
 * Plays the whole game through the base class's mocks, using clicks by button text, frames of
 * chosen length, strokes and taps, and then checks the current screen, private fields read by
 * reflection, and the Mockito calls made on sounds, music, fonts and the services spy. The tests
 * run from loading through each difficulty, scoring and failing a stroke, power-ups, game over,
 * retry and menu, score submission, ad frequency and leaderboards to the option toggles and exit.
 */
package fi.fenbeto.sweep;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.InOrder;

/** One test a job of ../shared/jobs.md, in its order. */
public class JobsTest extends GameTestBase {

	@Test
	public void startLoadsEveryAssetWhileTheClearColourShiftsThenOpensTheMenu() {
		ArgumentCaptor<Float> red = ArgumentCaptor.forClass(Float.class);
		// Loading has already run in startGame, so every clear colour it set is captured here: the
		// first red is 0.1 and the last is higher, with alpha always 1.
		verify(gl, atLeast(2)).glClearColor(red.capture(), anyFloat(), anyFloat(), eq(1f));
		List<Float> reds = red.getAllValues();
		assertEquals(0.1f, reds.get(0), 1e-6f);
		assertTrue(reds.get(reds.size() - 1) > reds.get(0));
		assertEquals(1f, game.manager.getProgress(), 0);
		assertTrue(game.getScreen() instanceof MainMenu);
		assertTrue(game.musicEnabled && game.soundEnabled);
		// Disposing a game straight after create, while its assets are still loading, must not
		// throw.
		SweepGame closedWhileLoading = new SweepGame(services);
		closedWhileLoading.create();
		closedWhileLoading.dispose();
	}

	@Test
	public void eachDifficultyButtonStartsAGameWhoseArrowsMoveRightFasterWhenHarder() {
		String[] buttons = {"easy", "normal", "hard"};
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			// A fresh game for each difficulty means the verifies on game.music count only that
			// game's calls.
			game = load();
			click(buttons[difficulty]);
			// The click only starts the slide; the screen changes once the 0.25 s run has let it
			// end.
			assertTrue(game.getScreen() instanceof MainMenu);
			run(0.25f);
			assertTrue(game.getScreen() instanceof GameScreen);
			assertEquals(difficulty, game.difficulty);
			verify(game.music).setLooping(true);
			verify(game.music).play();
			frame(0);
			float before = front().getPosition();
			assertTrue(before < 0);
			frame(0.1f);
			// Speed is (difficulty + 1) * 100 + 100 px per second, so over 0.1 s easy moves 20 px
			// and hard moves 40 px.
			assertEquals(((difficulty + 1) * 100 + 100) * 0.1f, front().getPosition() - before, 1e-3f);
		}
	}

	@Test
	public void swipingTheFrontArrowScoresAndCountsIt() {
		GameScreen screen = play("easy");
		// The font is spied before the score text is drawn, so its draw and setColor calls can be
		// captured.
		game.font = spy(game.font);
		float position = front().getPosition();
		swipe();
		// For example, a stroke finished at position 100 scores 5 + 700 / 100 = 12.
		float score = 5 + (800 - position) / 100;
		assertEquals(score, (Float) field(screen, "score"), 1e-3f);
		assertEquals(1f, (Float) field(screen, "destroyed"), 0);
		assertEquals(1f, (Float) field(screen, "streak"), 0);
		assertEquals(1, this.<Array<?>>field(screen, "effects").size);
		verify(game.completedSound).play();
		assertFalse(game.displayHelp);
		frame(0.1f);
		frame(0.1f);
		ArgumentCaptor<Float> y = ArgumentCaptor.forClass(Float.class);
		verify(game.font, atLeast(3)).draw(any(Batch.class), eq("" + (int) score), anyFloat(), y.capture());
		ArgumentCaptor<Float> alpha = ArgumentCaptor.forClass(Float.class);
		// Over the two frames the score text is drawn higher and higher while its alpha in colour
		// (0.1, 0.5, 0.6) falls.
		verify(game.font, atLeast(3)).setColor(eq(0.1f), eq(0.5f), eq(0.6f), alpha.capture());
		List<Float> ys = y.getAllValues();
		List<Float> alphas = alpha.getAllValues();
		assertTrue(ys.get(ys.size() - 1) > ys.get(0));
		assertTrue(alphas.get(alphas.size() - 1) < alphas.get(0));
	}

	@Test
	public void aSlowStrokeBreaksTheStreakWithTheFailSound() {
		GameScreen screen = play("easy");
		// Streak starts at 3 so that its reset to 0 can be seen.
		setField(screen, "streak", 3f);
		touch(240, 400, true);
		// Moves only 5 px a frame, 35 px in all, against the 240 px a step that swipe uses.
		for (int x = 245; x < 280; x += 5)
			touch(x, 400, false);
		release();
		assertEquals(0f, (Float) field(screen, "streak"), 0);
		assertEquals(0f, (Float) field(screen, "destroyed"), 0);
		verify(game.failSound).play();
	}

	@Test
	public void aPowerUpEarnedByScoreRidesAnArrowIsCollectedAndFiredByATap() {
		GameScreen screen = play("normal");
		// A power-up score this high makes the next frame put a power-up on the newest arrow,
		// which is the last in the list.
		setField(screen, "powerUpScore", 1000f);
		frame(0);
		List<PowerUp> carried = field(screen, "powerUps");
		List<PowerUp> held = field(screen, "myPowerUps");
		List<Arrow> arrows = field(screen, "arrows");
		PowerUp powerUp = carried.get(0);
		assertEquals(arrows.get(arrows.size() - 1).getPosition(), powerUp.getPosition(), 0);
		// Keeps stroking front arrows until the carried power-up has been collected.
		while (!carried.isEmpty()) {
			while (front().getPosition() <= 0)
				frame(0.05f);
			swipe();
		}
		assertEquals(1, held.size());
		assertSame(powerUp, held.get(0));
		game.font2 = spy(game.font2);
		frame(0);
		verify(game.font2).draw(any(Batch.class), eq("Tap screen to activate"), anyFloat(), anyFloat());
		tap();
		assertTrue(held.isEmpty());
		verify(game.failSound, never()).play();
		// Kind 0 clears the field down to one arrow at -128; kinds 1 and 2 become the screen's
		// slowMotion or shield.
		if (powerUp.getId() == 0)
			assertEquals(-128f, arrows.get(0).getPosition(), 0);
		else
			assertSame(powerUp, field(screen, powerUp.getId() == 1 ? "slowMotion" : "shield"));
	}

	@Test
	public void theFrontArrowPassingTheRightEdgeEndsTheGameAndTheTotalsCountUp() {
		// The managed texture and shader counts are taken before play; equal counts after game
		// over show the game screen released what it made.
		int textures = Texture.getNumManagedTextures(), shaders = ShaderProgram.getNumManagedShaderPrograms();
		GameScreen screen = play("easy");
		swipe();
		float score = field(screen, "score");
		while (!(game.getScreen() instanceof GameOverScreen))
			frame(0.05f);
		verify(game.music).stop();
		verify(game.failSound).play();
		assertEquals(textures, Texture.getNumManagedTextures());
		assertEquals(shaders, ShaderProgram.getNumManagedShaderPrograms());
		GameOverScreen over = (GameOverScreen) game.getScreen();
		assertNotNull(find(over.stage.getRoot(), "Game Over"));
		frame(0.5f);
		// The totals count up from zero: after 0.5 s a score of 12.3 shows "6", and one destroyed
		// arrow still shows "0".
		assertEquals("" + (int) (score * 0.5f), over.scoreLabel.getText().toString());
		assertEquals("0", over.destroyedLabel.getText().toString());
		frame(0.6f);
		// The extra zero frame lets the labels take their final values after the count has ended.
		frame(0);
		assertEquals("" + (int) score, over.scoreLabel.getText().toString());
		assertEquals("1", over.destroyedLabel.getText().toString());
	}

	@Test
	public void gameOverLeadsToRetryAtTheSameDifficultyOrBackToTheMenu() {
		play("hard");
		// Back during play ends the game; on the game over screen a second back returns to the
		// menu, as the end of this test shows.
		back();
		assertTrue(game.getScreen() instanceof GameOverScreen);
		click("Retry");
		assertTrue(game.getScreen() instanceof GameScreen);
		assertEquals(2, game.difficulty);
		back();
		click("Menu");
		assertTrue(game.getScreen() instanceof MainMenu);
		play("easy");
		back();
		back();
		assertTrue(game.getScreen() instanceof MainMenu);
	}

	@Test
	public void submitSendsTheScoreOnceSignedInAndShowsItSent() {
		GameScreen screen = play("normal");
		swipe();
		// Unboxes the Float, then cuts it to a long, as the submit call receives it.
		long score = (long) (float) (Float) field(screen, "score");
		back();
		GameOverScreen over = (GameOverScreen) game.getScreen();
		click("Submit score");
		verify(services).submitScore(score, 1);
		assertEquals(" Submit score", over.buttonSubmit.getText().toString());
		frame(0);
		assertEquals("" + score, over.scoreLabel.getText().toString());
		// After signing in, the second click goes through, the button turns gray, and a third
		// click submits nothing more.
		services.signIn();
		click("Submit score");
		assertEquals("Score submitted", over.buttonSubmit.getText().toString());
		assertSame(over.skin.get("imagebuttongray", ImageTextButton.ImageTextButtonStyle.class), over.buttonSubmit.getStyle());
		click("Score submitted");
		verify(services, times(2)).submitScore(anyLong(), anyInt());
	}

	@Test
	public void anInterstitialShowsOnEveryThirdGameOverOrOnMenuAtOne() {
		// An interstitial is cached when the game starts.
		verify(services).cacheChartBoostInterstitial();
		play("easy");
		back();
		click("Retry");
		back();
		verify(services, never()).showChartBoostInterstitial();
		click("Retry");
		back();
		// Game overs 1 and 2 show nothing and the third shows an ad; after game overs 4 and 5,
		// going to the menu shows the second ad, leaving adCounter at 3.
		verify(services, times(1)).showChartBoostInterstitial();
		click("Menu");
		verify(services, times(1)).showChartBoostInterstitial();
		play("easy");
		back();
		click("Retry");
		back();
		click("Menu");
		verify(services, times(2)).showChartBoostInterstitial();
		assertEquals(3, game.adCounter);
	}

	@Test
	public void leaderboardsSignInAndShowTheBoardOfEachDifficulty() {
		click("Leaderboards");
		run(0.3f);
		assertTrue(game.getScreen() instanceof HighScoreScreen);
		verify(services).signIn();
		click("Easy");
		click("Normal");
		click("Hard");
		InOrder order = inOrder(services);
		order.verify(services).showScores(0);
		order.verify(services).showScores(1);
		order.verify(services).showScores(2);
		click("Back");
		// The board stays on screen until the slide out has had its 0.3 s.
		assertTrue(game.getScreen() instanceof HighScoreScreen);
		run(0.3f);
		assertTrue(game.getScreen() instanceof MainMenu);
		click("Leaderboards");
		run(0.3f);
		back();
		assertTrue(game.getScreen() instanceof MainMenu);
	}

	@Test
	public void theOptionTogglesFlipSaveAndSilenceTheGame() {
		run(0.3f);
		// The toggles are found by position: music is the table's first child and sound its
		// second.
		Table table = (Table) ((MainMenu) game.getScreen()).stage.getRoot().getChild(0);
		ImageButton music = (ImageButton) table.getChildren().get(0);
		ImageButton sound = (ImageButton) table.getChildren().get(1);
		click(music);
		click(sound);
		assertFalse(game.musicEnabled || game.soundEnabled);
		assertTrue(music.isChecked() && sound.isChecked());
		// Reads the file from disk, which confirms that the toggles were flushed and not only held
		// in memory.
		HeadlessPreferences saved = new HeadlessPreferences("preferences", ".prefs/");
		assertFalse(saved.getBoolean("music", true) || saved.getBoolean("sound", true));
		// Preferences are cleared only in startGame, so this reloaded game reads back the saved
		// false values.
		game = load();
		assertFalse(game.musicEnabled || game.soundEnabled);
		play("easy");
		back();
		verify(game.music, never()).play();
		verify(game.buttonSound, never()).play();
		verify(game.failSound, never()).play();
	}

	@Test
	public void exitSlidesTheMenuDownThenCloses() {
		MainMenu menu = (MainMenu) game.getScreen();
		click("Exit");
		frame(0.1f);
		// After 0.1 s the menu is still sliding down, so exit has not yet been called.
		assertTrue(menu.stage.getRoot().getY() < 0);
		verify(Gdx.app, never()).exit();
		frame(0.15f);
		frame(0);
		verify(Gdx.app).exit();
		game = load();
		back();
		// The spy on Gdx.app is shared by both games, so the back key's exit is the second call
		// counted.
		verify(Gdx.app, times(2)).exit();
	}
}
