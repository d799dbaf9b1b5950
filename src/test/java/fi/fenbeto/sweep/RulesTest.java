/*
 * Tests Arrow, ScoreText and PowerUp directly for sizes, kinds, steps, lifetimes and following,
 * then checks scoring, speed-up and each power-up's effect through a GameScreen played with the
 * base class's helpers. S, N, E and W are unit steps with y up, as completion arrays hold them.
 */
package fi.fenbeto.sweep;

import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest extends GameTestBase {
	static final Vector2 S = new Vector2(0, -1), N = new Vector2(0, 1), E = new Vector2(1, 0), W = new Vector2(-1, 0);

	@Test
	public void aShapeGrowsTowardsTheMiddleWithinItsBounds() {
		Arrow arrow = new Arrow(0, 0, 0);
		// Pairs of position and expected size: 100 at 0, 119 at 40, capped at 128 by 400, and 10
		// at -200. updatePosition takes a change, so the current position is taken off first.
		float[][] sizeAt = {{0, 100}, {40, 119}, {400, 128}, {-200, 10}};
		for (float[] c : sizeAt) {
			arrow.updatePosition(c[0] - arrow.getPosition());
			assertEquals(c[1], arrow.getSize(), 1e-3f);
		}
	}

	@Test
	public void arrowKindsSetTheirStepsRotationAndMultiplier() {
		// Kinds 0 to 7 are single strokes, each turned a further -45 degrees; diagonal steps use
		// components of 0.8.
		Vector2[] single = {S, new Vector2(-0.8f, -0.8f), W, new Vector2(-0.8f, 0.8f), N, new Vector2(0.8f, 0.8f), E, new Vector2(0.8f, -0.8f)};
		for (int id = 0; id < 8; id++) {
			Arrow arrow = new Arrow(0, 0, 0);
			arrow.create(0);
			arrow.createArrow(id);
			assertEquals(Arrays.asList(single[id]), arrow.getCompletionArray());
			assertEquals(-45f * id, arrow.getRotation(), 0);
			assertEquals(1f, arrow.getScoreMult(), 0);
		}
		// Twenty rounds, because turns and loops choose their direction at random: kind 8 begins W
		// and kind 9 begins E, turning S when unrotated and N otherwise, and getFlip decides a
		// loop's direction.
		for (int i = 0; i < 20; i++) {
			Arrow turn = new Arrow(0, 0, 0);
			turn.create(0);
			turn.createArrow(8 + i % 2);
			List<Vector2> steps = turn.getCompletionArray();
			assertEquals(i % 2 == 0 ? W : E, steps.get(0));
			assertEquals(turn.getRotation() == 0 ? S : N, steps.get(1));
			assertEquals(1.5f, turn.getScoreMult(), 0);
			Arrow loop = new Arrow(0, 0, 0);
			loop.create(0);
			loop.createArrow(10);
			assertEquals(Arrays.asList(loop.getFlip() == 1 ? E : W, N, loop.getFlip() == 1 ? W : E, S), loop.getCompletionArray());
			assertEquals(2f, loop.getScoreMult(), 0);
		}
		Arrow none = new Arrow(0, 0, 0);
		none.create(0);
		none.createArrow(11);
		assertTrue(none.getCompletionArray().isEmpty());
	}

	@Test
	public void aScoreTextAddsUpGrowsAndAges() {
		ScoreText text = new ScoreText(100, 1, 300);
		// With a second argument of 1, a text made at time 1 is alive at 1.5 but not at 2.5;
		// adding to it at time 2 keeps it alive at 2.5.
		assertTrue(text.isAlive(1.5f, 1));
		assertFalse(text.isAlive(2.5f, 1));
		text.addValue(200, 2, 100);
		assertEquals(300, text.getValue(), 0);
		// Adding 200 at x 100 gives a value of 300, a size of 1.6 and x 200; adding 500 at x -400
		// then gives a size of 2.3 and x 20.
		assertEquals(1.6f, text.getSize(), 1e-6f);
		assertEquals(200, text.getX(), 0);
		assertTrue(text.isAlive(2.5f, 1));
		text.addValue(500, 3, -400);
		assertEquals(2.3f, text.getSize(), 1e-6f);
		assertEquals(20, text.getX(), 0);
	}

	@Test
	public void aPowerUpFollowsItsArrowUntilThatIsCompleted() {
		Arrow arrow = new Arrow(50, 0, 0);
		PowerUp powerUp = new PowerUp(arrow);
		arrow.updatePosition(100);
		// The power-up follows its arrow from 50 to 150; once the arrow is completed it stays at
		// 150 and asks to be removed.
		assertEquals(150, powerUp.getPosition(), 0);
		assertFalse(powerUp.doRemove());
		arrow.setCompleted();
		arrow.updatePosition(100);
		assertTrue(powerUp.doRemove());
		assertEquals(150, powerUp.getPosition(), 0);
		for (int i = 0; i < 20; i++) {
			PowerUp kind = new PowerUp(arrow);
			// Kind 0 starts with power 0 and every other kind with power 1.
			assertEquals(kind.getId() == 0 ? 0f : 1f, kind.power, 0);
		}
	}

	@Test
	public void hitsScoreMoreEarlierOnHarderGamesAndForMoreSteps() {
		GameScreen screen = play("hard");
		Arrow arrow = front();
		arrow.create(arrow.getPosition());
		// Turns the front arrow into a four-step loop where it stands.
		arrow.createArrow(10);
		setField(screen, "completionArray", null);
		frame(0);
		float position = arrow.getPosition();
		swipe();
		assertTrue(arrow.isCompleted());
		// On hard the position term doubles and the loop multiplies the result by 4: at position
		// 100 that is (5 + 14) * 4 = 76.
		assertEquals((5 + 2 * (800 - position) / 100) * 4, (Float) field(screen, "score"), 1e-3f);
	}

	@Test
	public void arrowsSpeedUpWithTheArrowsDestroyed() {
		GameScreen screen = play("easy");
		setField(screen, "destroyed", 50f);
		float before = front().getPosition();
		frame(0.1f);
		// Fifty destroyed arrows raise easy from 200 to 220 px per second, so 22 px in 0.1 s.
		assertEquals(22, front().getPosition() - before, 1e-3f);
	}

	/** Holds a power-up of each kind given, each off a completed arrow, and taps once. */
	List<PowerUp> fire(GameScreen screen, int... kinds) {
		// The carrier is already completed, so power-ups made from it do not follow an arrow;
		// random kinds are drawn until the wanted one comes up.
		Arrow carrier = new Arrow(0, 0, 0);
		carrier.setCompleted();
		List<PowerUp> held = field(screen, "myPowerUps");
		List<PowerUp> fired = new ArrayList<PowerUp>();
		for (int kind : kinds) {
			PowerUp powerUp;
			do {
				powerUp = new PowerUp(carrier);
			} while (powerUp.getId() != kind);
			held.add(powerUp);
			fired.add(powerUp);
		}
		tap();
		return fired;
	}

	@Test
	public void aBombScoresTheArrowsAndStartsAfresh() {
		GameScreen screen = play("easy");
		while (front().getPosition() < 400)
			frame(0.05f);
		List<Arrow> arrows = field(screen, "arrows");
		float score = 0;
		// The bomb scores every arrow but the newest one by the stroke formula, counts them as
		// destroyed and leaves one arrow at -128.
		for (Arrow arrow : arrows.subList(0, arrows.size() - 1))
			score += 5 + (800 - arrow.getPosition()) / 100;
		int count = arrows.size();
		fire(screen, 0);
		assertEquals(score, (Float) field(screen, "score"), 1e-3f);
		assertEquals(count - 1, (Float) field(screen, "destroyed"), 0);
		assertEquals(0f, (Float) field(screen, "powerUpScore"), 1e-3f);
		assertEquals(1, arrows.size());
		assertEquals(-128f, arrows.get(0).getPosition(), 0);
		verify(game.explosionSound).play();
	}

	@Test
	public void slowMotionHalvesTheSpeedWhileItsPowerLasts() {
		GameScreen screen = play("easy");
		frame(0.5f);
		game.font2 = spy(game.font2);
		// Only the first held power-up fires; the shield stays held.
		PowerUp slowMotion = fire(screen, 1, 2).get(0);
		assertSame(slowMotion, field(screen, "slowMotion"));
		assertEquals(1, this.<List<?>>field(screen, "myPowerUps").size());
		float before = front().getPosition();
		frame(0.1f);
		// Half of easy's 200 px per second gives 10 px in 0.1 s, and the power falls from 1 to
		// 0.975.
		assertEquals(10, front().getPosition() - before, 1e-3f);
		assertEquals(0.975f, slowMotion.power, 1e-6f);
		verify(game.font2, atLeastOnce()).draw(any(Batch.class), eq("100%"), anyFloat(), anyFloat());
		// With power nearly gone, one frame ends slow motion and the full 20 px come back.
		slowMotion.power = 0.01f;
		frame(0.1f);
		before = front().getPosition();
		frame(0.1f);
		assertEquals(20, front().getPosition() - before, 1e-3f);
	}

	@Test
	public void aShieldHoldsTheArrowsAtItWhileItsPowerLasts() {
		GameScreen screen = play("easy");
		float position = front().getPosition();
		PowerUp shield = fire(screen, 2).get(0);
		// The shield sits 128 px ahead of the front arrow.
		assertEquals(position + 128, shield.getPosition(), 0);
		run(1);
		float held = front().getPosition();
		frame(0.1f);
		assertEquals(held, front().getPosition(), 0);
		// After a second the front arrow stands still, within 10 px of the shield's position less
		// its maximum size.
		assertEquals(shield.getPosition() - shield.getMaxSize(), held, 10);
		shield.power = 0.001f;
		frame(0.1f);
		frame(0.1f);
		assertTrue(front().getPosition() > held);
	}

	@Test
	public void gameOverLeavesOutItsTitleOnWideScreens() {
		// Landscape, 800 wide and 480 high.
		screenSize(800, 480);
		assertNull(find(new GameOverScreen(game, 10, 1).stage.getRoot(), "Game Over"));
	}
}
