/*
 * Holds one game_play row's fields as public values that callers set directly, with getCoins
 * giving the total.
 */
package veldetec.icon.pop.quiz.common.level;

/**
 * The game_play row: award coins (earned, spent first) and bought coins, plus the count of
 * solved words that GameProcessor.loadProgress fills in.
 */
public class GameData {
	public int id;
	public String fbName;
	public int workingWordId;
	public int awardCoins;
	public int buyCoins;
	public int unlockedWordCount;

	/**
	 * Award plus bought coins.
	 */
	public int getCoins() {
		// Example: 30 award coins plus 20 bought coins gives 50; the sum is plain int addition
		// with no clamping.
		return awardCoins + buyCoins;
	}
}
