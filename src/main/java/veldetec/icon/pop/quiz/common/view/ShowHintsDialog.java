/*
 * Lets the player buy the hints of one puzzle. onCreate writes the price label, wires the buy
 * button to unlockNextHint and calls showUnlockedHints to show hints already paid for.
 * unlockNextHint takes the first hint whose flag is false and checks the balance with
 * canAffordHint. It then reveals the text, deducts the coins, sets the flag on the shared Puzzle,
 * stores it through logoStore and runs the caller's callback. In the rich style only the first
 * hint can be bought.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.DialogUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

/**
 * Shows up to three hints for a puzzle at 25 coins each, unlocked strictly in order. The flags
 * hint1Used, hint2Used and hint3Used mark hints 1, 2 and 3 as unlocked.
 */
public class ShowHintsDialog extends Dialog {
	
	private Activity activity;
	private GameProcessor coinManager;	
	/**
	 * The same Puzzle object the caller holds; its hint flags are changed in place.
	 */
	private Puzzle hintState;
	
	/**
	 * Kept as a field so showUnlockedHints can hide it.
	 */
	private View hintButton;
	
	private Runnable onHintUnlocked;

	public ShowHintsDialog(Activity activity, GameProcessor coinManager, Puzzle hintState, Runnable onHintUnlocked) {
		super(activity, R.style.Dialog);
		this.activity=activity;
		this.coinManager=coinManager;
		this.hintState=hintState;
		
		this.onHintUnlocked=onHintUnlocked;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_hints_panel);
        
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        ((TextView) findViewById(R.id.tv_coins_to_show_hint)).
        	setText(String.valueOf(25));
        
        hintButton = findViewById(R.id.btn_show_hints_in_panel);
        hintButton.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				unlockNextHint();
				// The click sound plays after the unlock attempt, whatever its outcome.
				SoundPlayer.playButtonSound(activity);
			}
        });
        
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				cancel();
			}
        	
        });
        
        // Must run after hintButton is assigned, because it may hide the button.
        showUnlockedHints();
        
        LayoutAdjuster.getInstance(activity).adjustView(getWindow().getDecorView());        
	}

	private void showUnlockedHints() {
		if(hintState.hint1Used)
			showHintText(1,hintState.hint1);
				
		if(hintState.hint2Used)
			showHintText(2,hintState.hint2);
		
		if(hintState.hint3Used){
			showHintText(3,hintState.hint3);
			// With the third hint shown, nothing is left to buy, so the button is hidden and its
			// listener removed.
			hintButton.setVisibility(View.INVISIBLE);
			hintButton.setOnClickListener(null);
		}
	}
	
	private void showHintText(int position, String hintText){
		// Text views are found by name. Example: position 2 resolves tv_hint_2_in_panel and shows
		// the hint string, then " 2: ", then the hint text.
		String hintId = "tv_hint_"+position+"_in_panel";
        TextView showHintText = (TextView) findViewById(activity.getResources()
            .getIdentifier(hintId, "id", activity.getPackageName()));
        showHintText.setText(activity.getText(R.string.hint)+" "+position+": "+hintText);
        showHintText.setVisibility(View.VISIBLE);
	}
	
	private void unlockNextHint(){
		if(!hintState.hint1Used){
			if(canAffordHint()){
				showHintText(1,hintState.hint1);
				// Order: show the text, deduct 25 coins, set the in-memory flag, persist it for
				// this puzzleId, then run the callback.
				coinManager.coinStore.reduceCoins(DatabaseHelper.create(activity).getDatabase(), 25);				
				hintState.hint1Used = true;
			    coinManager.logoStore.setHint1Used(DatabaseHelper
			    		.create(activity).getDatabase(), hintState.puzzleId, true);
				
				if(onHintUnlocked != null){
					onHintUnlocked.run();
				}
			}
		}else if(!hintState.hint2Used){
			// In the rich style, pressing for the second or third hint only shows a toast and
			// costs nothing.
			if(QuizResources.isRichStyle(activity)){
				Toast.makeText(activity, R.string.only_one_hints_this_game, Toast.LENGTH_SHORT).show();
			}else{
				if(canAffordHint()){
					showHintText(2,hintState.hint2);
					coinManager.coinStore.reduceCoins(DatabaseHelper.create(activity).getDatabase(), 25);				
					hintState.hint2Used = true;
				    coinManager.logoStore.setHint2Used(DatabaseHelper
				    		.create(activity).getDatabase(), hintState.puzzleId, true);
					
					if(onHintUnlocked != null){
						onHintUnlocked.run();
					}
				}
			}
		}
		else if(!hintState.hint3Used){
			if(QuizResources.isRichStyle(activity)){
				Toast.makeText(activity, R.string.only_one_hints_this_game, Toast.LENGTH_SHORT).show();
			}else{
				if(canAffordHint()){
					showHintText(3,hintState.hint3);
					coinManager.coinStore.reduceCoins(DatabaseHelper.create(activity).getDatabase(), 25);				
					hintState.hint3Used = true;
				    coinManager.logoStore.setHint3Used(DatabaseHelper
				    		.create(activity).getDatabase(), hintState.puzzleId, true);
					
					if(onHintUnlocked != null){
						onHintUnlocked.run();
					}
				}
			}
		}
	}
	
	/**
	 * Checks the balance on each call. When the balance is short, it shows the not-enough-coins
	 * notice itself and returns false, so callers only test the result.
	 */
	private boolean canAffordHint(){
		boolean affordHint = false;
		if(coinManager.hasTwentyFiveCoins(
				DatabaseHelper.create(activity).getDatabase())){
			affordHint = true;
		}
		else{
			DialogUtil
					.createNoticeDialog(
							activity,
							activity.getText(R.string.not_enough_coins).toString(),
							R.string.not_enough_coins_title,-1).show();
		}
		return affordHint;
	}

}
