/*
 * Declares the platform hooks the game calls for sign-in, rating, per-difficulty score submission
 * and leaderboards, and interstitial ad caching and display.
 */
package fi.fenbeto.sweep;

public interface IGoogleServices {
    public boolean isSignedIn();
    public void signIn();
    public void signOut();
    public void rateGame();
    public boolean submitScore( long score, int difficulty );
    public void showScores( int difficulty );
    
    public boolean ChartBoostInterstitialCached();
    public void cacheChartBoostInterstitial();
    public void showChartBoostInterstitial();
    
}
