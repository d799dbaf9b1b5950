/*
 * Boots one headless libGDX app for the whole JVM, then before each test swaps Gdx.app for a spy,
 * puts Mockito mocks in place of GL, graphics, input and audio, clears the saved preferences and
 * renders a fresh SweepGame until its main menu shows. Time passes only when a test asks: frame
 * stubs the delta and renders once, and touch, release and back stub the input that the next frame
 * reads. The other helpers find actors by their visible text, click them through their stage,
 * stroke the front arrow's steps, and read or write private fields by reflection.
 */
package fi.fenbeto.sweep;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.mockito.stubbing.Answer;

import fi.fenbeto.sweep.desktop.DesktopGoogleServices;

/**
 * Starts SweepGame with the services stand-in, as the desktop launcher joins them, on a headless
 * libGDX: OpenGL, the screen, audio and input are mocks that the tests drive frame by frame.
 */
public abstract class GameTestBase {
	/**
	 * Static, so every test class run in the same JVM shares this one backend; startApp creates it
	 * only while it is still null.
	 */
	static HeadlessApplication app;

	SweepGame game;
	IGoogleServices services;
	GL20 gl;
	Graphics graphics;
	Input input;

	@BeforeClass
	public static void startApp() {
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate keeps the headless loop from rendering by itself, so only the tests'
			// own frame calls move the game on.
			config.updatesPerSecond = -1;
			// The backend's own listener does nothing; the game under test is created in load and
			// rendered by hand.
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
	}

	@Before
	public void startGame() {
		// A fixed seed makes every MathUtils.random draw, and so any random arrow or power-up
		// kind, repeat from run to run.
		MathUtils.random.setSeed(1);
		// A spy lets tests verify calls such as exit() while every other call still reaches the
		// real headless app.
		Gdx.app = spy(app);
		// Clears and flushes the stored "preferences" so that toggles saved by an earlier test are
		// not read back by this one.
		Gdx.app.getPreferences("preferences").clear();
		Gdx.app.getPreferences("preferences").flush();
		gl = mock(GL20.class);
		// Handles other than zero let shader, program and texture creation go ahead as if they had
		// succeeded.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		when(gl.glGenTexture()).thenReturn(1);
		// Writes 1 into the result buffer for compile and link status queries, so shader programs
		// report success; any other query leaves the buffer as it is.
		Answer<Void> ok = call -> {
			int name = call.getArgument(1);
			if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
				call.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		doAnswer(ok).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
		doAnswer(ok).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = graphics = mock(Graphics.class);
		screenSize(480, 800);
		Gdx.input = input = mock(Input.class);
		Gdx.audio = mock(Audio.class);
		// Each call gives a new mock, so a test can verify one sound on its own.
		when(Gdx.audio.newSound(any())).thenAnswer(call -> mock(Sound.class));
		when(Gdx.audio.newMusic(any())).thenAnswer(call -> mock(Music.class));
		services = spy(new DesktopGoogleServices());
		game = load();
	}

	/**
	 * Renders frames until the loading screen has handed over to MainMenu; if the menu never
	 * comes, this loop does not end.
	 */
	SweepGame load() {
		SweepGame loaded = new SweepGame(services);
		loaded.create();
		while (!(loaded.getScreen() instanceof MainMenu))
			loaded.render();
		return loaded;
	}

	void screenSize(int width, int height) {
		when(graphics.getWidth()).thenReturn(width);
		when(graphics.getHeight()).thenReturn(height);
	}

	void frame(float delta) {
		when(graphics.getDeltaTime()).thenReturn(delta);
		game.render();
	}

	/** Runs frames of 0.05 s, long enough for a slide to end. */
	void run(float seconds) {
		// Because the floats add up with rounding, run(0.3f) may give seven frames rather than
		// six.
		for (float t = 0; t < seconds; t += 0.05f)
			frame(0.05f);
	}

	void back() {
		// The key counts as pressed for exactly one frame, then is reset so the next frame does
		// not see it again.
		when(input.isKeyJustPressed(Keys.BACK)).thenReturn(true);
		frame(0.05f);
		when(input.isKeyJustPressed(Keys.BACK)).thenReturn(false);
	}

	/** Lets a slide end, then clicks the first button or label of the screen that reads text. */
	void click(String text) {
		run(0.3f);
		// If no actor shows the text, find returns null and the click throws a
		// NullPointerException.
		click(find(((AbstractScreen) game.getScreen()).stage.getRoot(), text));
	}

	void click(Actor actor) {
		// Takes the actor's centre in screen coordinates, then sends a down and an up there, which
		// is what a ClickListener counts as a click.
		Vector2 p = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		actor.getStage().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
		actor.getStage().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
	}

	static Actor find(Group group, String text) {
		for (Actor actor : group.getChildren()) {
			CharSequence shown = actor instanceof TextButton ? ((TextButton) actor).getText()
					: actor instanceof ImageTextButton ? ((ImageTextButton) actor).getText()
					: actor instanceof Label ? ((Label) actor).getText() : null;
			// Trimming lets "Submit score" match a button that reads " Submit score".
			if (shown != null && shown.toString().trim().equals(text))
				return actor;
			// The search goes depth first, so the first match in child order wins.
			Actor inner = actor instanceof Group ? find((Group) actor, text) : null;
			if (inner != null)
				return inner;
		}
		return null;
	}

	/** From the main menu: clicks a difficulty, waits for the slide and the first arrow on screen. */
	GameScreen play(String difficulty) {
		click(difficulty);
		run(0.3f);
		while (front().getPosition() <= 0)
			frame(0.05f);
		return (GameScreen) game.getScreen();
	}

	Arrow front() {
		// The first element of the screen's private arrows list is the arrow that tests treat as
		// the front one.
		return this.<List<Arrow>>field(game.getScreen(), "arrows").get(0);
	}

	/** Screen coordinates with y up, as GameScreen reads them. The arrows stand still meanwhile. */
	void touch(float x, float y, boolean down) {
		int height = graphics.getHeight();
		when(input.isTouched()).thenReturn(true);
		when(input.justTouched()).thenReturn(down);
		when(input.getX()).thenReturn((int) x);
		// Input reports y downwards, so at height 800 a y of 600 is sent as 200.
		when(input.getY()).thenReturn((int) (height - y));
		// A zero delta keeps the arrows still while the touch is handled.
		frame(0);
	}

	void release() {
		when(input.isTouched()).thenReturn(false);
		when(input.justTouched()).thenReturn(false);
		frame(0);
	}

	void tap() {
		touch(240, 400, true);
		release();
	}

	/** Strokes each step of the front arrow in order, 240 px a step. */
	void swipe() {
		float x = 240, y = 400;
		touch(x, y, true);
		// Iterates over a copy, so the stroke is not disturbed if the game alters the arrow's own
		// list. Four moves of 60 px give 240 px for a unit step, or 192 px on each axis for a 0.8
		// diagonal.
		for (Vector2 step : new ArrayList<Vector2>(front().getCompletionArray()))
			for (int i = 0; i < 4; i++)
				touch(x += step.x * 60, y += step.y * 60, false);
		release();
	}

	@SuppressWarnings("unchecked")
	<T> T field(Object owner, String name) {
		try {
			return (T) declared(owner.getClass(), name).get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	void setField(Object owner, String name, Object value) {
		try {
			declared(owner.getClass(), name).set(owner, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field declared(Class<?> type, String name) {
		// Walks from the runtime class up through its superclasses, so fields declared in a
		// superclass such as AbstractScreen are found too, and a subclass field of the same name
		// wins.
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}
}
