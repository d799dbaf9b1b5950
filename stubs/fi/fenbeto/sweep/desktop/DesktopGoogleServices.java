/*
 * Keeps sign-in, the ad cache and one score list per difficulty in memory, logging each call;
 * submitScore stores a score and returns true only while signed in.
 */
package fi.fenbeto.sweep.desktop;

import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fi.fenbeto.sweep.IGoogleServices;

/**
 * Stand-in for Google Play Games (sign-in, one leaderboard per difficulty) and for Chartboost
 * interstitial ads, which are not rebuilt here. It keeps its state in memory and logs each call.
 */
public class DesktopGoogleServices implements IGoogleServices {
	private static final String TAG = "GoogleServices";

	private boolean signedIn = false;
	private boolean interstitialCached = false;
	// one board per difficulty 0, 1, 2
	private final List<List<Long>> boards = new ArrayList<List<Long>>();

	public DesktopGoogleServices(){
		for (int i = 0; i < 3; i++)
			boards.add(new ArrayList<Long>());
	}

	@Override
	public boolean isSignedIn() {
		return signedIn;
	}

	@Override
	public void signIn() {
		signedIn = true;
		Gdx.app.log(TAG, "signed in");
	}

	@Override
	public void signOut() {
		signedIn = false;
		Gdx.app.log(TAG, "signed out");
	}

	@Override
	public void rateGame() {
		Gdx.app.log(TAG, "rate game requested");
	}

	@Override
	public boolean submitScore( long score, int difficulty ){
		if (!signedIn) {
			Gdx.app.log(TAG, "not signed in, score " + score + " not submitted");
			return false;
		}
		boards.get(difficulty).add(score);
		Gdx.app.log(TAG, "score " + score + " submitted to board " + difficulty);
		return true;
	}

	@Override
	public void showScores( int difficulty ){
		List<Long> board = new ArrayList<Long>(boards.get(difficulty));
		Collections.sort(board, Collections.reverseOrder());
		Gdx.app.log(TAG, "board " + difficulty + ": " + board);
	}

	@Override
	public boolean ChartBoostInterstitialCached() {
		return interstitialCached;
	}

	@Override
	public void cacheChartBoostInterstitial() {
		interstitialCached = true;
		Gdx.app.log(TAG, "interstitial cached");
	}

	@Override
	public void showChartBoostInterstitial() {
		Gdx.app.log(TAG, "interstitial shown");
	}
}
