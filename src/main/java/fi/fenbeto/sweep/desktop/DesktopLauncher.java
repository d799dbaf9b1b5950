package fi.fenbeto.sweep.desktop;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import org.lwjgl.glfw.GLFW;

import fi.fenbeto.sweep.SweepGame;

/**
 * Desktop start: opens a portrait window and runs the game with the desktop stand-in for the
 * Google services.
 */
public class DesktopLauncher {
	public static void main( String[] args ){
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Sweep");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new SweepGame(new DesktopGoogleServices()), config) {
			@Override
			public Lwjgl3Input createInput( Lwjgl3Window window ){
				// A desktop has no back key, so Escape stands for the device's back key.
				return new DefaultLwjgl3Input(window) {
					@Override
					public int getGdxKeyCode( int lwjglKeyCode ){
						return lwjglKeyCode == GLFW.GLFW_KEY_ESCAPE ? Keys.BACK : super.getGdxKeyCode(lwjglKeyCode);
					}
				};
			}
		};
	}
}
