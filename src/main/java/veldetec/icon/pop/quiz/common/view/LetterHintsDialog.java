/*
 * Offers two paid letter hints and a way to get free coins. Removing letters is priced at 40 coins
 * and revealing a letter at 20. onCreate writes these prices into the layout, and the click
 * handlers check the matching balance through GameProcessor. With enough coins, the caller's
 * Runnable runs and the dialog dismisses. Without enough, a promo app is offered if PromoAppLoader
 * picks one; otherwise a not-enough-coins notice is shown with the caller's dismiss listener. The
 * free-coins row opens either FreeCoinsActivityDialog or FreeCoinsDialog.
 */
package veldetec.icon.pop.quiz.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.mimetra.ad.view.PromoAppDialog;
import com.mimetra.base.promo.PromoAppLoader;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.layout.LayoutAdjuster;
import com.mimetra.util.DialogUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class LetterHintsDialog extends Dialog {
	
	private Activity activity;
	private GameProcessor coinManager;
	
	/**
	 * Given to the not-enough-coins notice as its close-button listener. This is a DialogInterface
	 * listener, not a View one.
	 */
	private OnClickListener dismissListener;
	
	/**
	 * Either action may be null; the click handler then only dismisses.
	 */
	private Runnable revealLetterAction;
	private Runnable removeLetterAction;

	/**
	 * The Runnable parameters arrive in remove-then-reveal order, the reverse of the field
	 * declarations.
	 */
	public LetterHintsDialog(Activity activity, GameProcessor coinManager,OnClickListener dismissListener, Runnable removeLetterAction, Runnable revealLetterAction) {
		super(activity,R.style.Dialog);
		this.activity=activity;		
		this.coinManager=coinManager;
		
		this.dismissListener=dismissListener;
		
		this.removeLetterAction=removeLetterAction;
		this.revealLetterAction=revealLetterAction;
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(QuizResources.getDialogHelper(activity));
        
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // Bind coins before showing the dialog, 
        ((TextView) findViewById(R.id.tv_remove_letters_coins)).
        	setText(String.valueOf(40));        
        ((TextView) findViewById(R.id.tv_reveal_letters_coins)).
        	setText(String.valueOf(20));
        
        // The 40 and 20 written above are not derived from the checks; they must be kept in step
        // with hasFortyCoins and hasTwentyCoins used in the handlers.
        findViewById(R.id.lyt_remove_letters).setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			SoundPlayer.playButtonSound(activity);  
    			boolean success=coinManager.hasFortyCoins(DatabaseHelper.create(activity).getDatabase());
    			if(success) {
        			// The action runs before the dialog dismisses.
        			if(removeLetterAction!=null)
        				removeLetterAction.run();
        			dismiss();
    			}else {
    				// A promo app is the fallback when coins are short. The reveal handler passes
    				// the same arguments, so both paths pick promos the same way.
    				PromoApp promo = PromoAppLoader.pickPromoAppForWayFiltered(activity.getApplicationContext(),1,true,false,1);    					
					if(promo!=null) { 
						final PromoAppDialog promoDialog=new PromoAppDialog(activity,promo,false,null); 
						// Click handlers already run on the UI thread, where runOnUiThread
						// executes the Runnable at once.
						activity.runOnUiThread(new Runnable() 
				        {
							@Override
				            public void run() 
				            {
								promoDialog.show();
				            } 
				        });
			            
					}else {
						// The notice's close button uses dismissListener, so the caller decides
						// what closing it does.
						DialogUtil.createNoticeDialogWithListener(activity, 
		        			activity.getString(R.string.not_enough_coins), 
		        			R.string.not_enough_coins_title,
		        			R.string.close, dismissListener,false).show();	    				
					}
    			}
    		}
        	
        }); 
        findViewById(R.id.lyt_reveal_letter).setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			SoundPlayer.playButtonSound(activity);    			
    			// Mirrors the remove handler, with the 20-coin check.
    			boolean success=coinManager.hasTwentyCoins(DatabaseHelper.create(activity).getDatabase());
    			if(success) {
        			if(revealLetterAction!=null)
        				revealLetterAction.run();
        			dismiss();
    			}else {
		    		PromoApp promo = PromoAppLoader.pickPromoAppForWayFiltered(activity.getApplicationContext(),1,true,false,1);    					
					if(promo!=null) { 
						final PromoAppDialog promoDialog=new PromoAppDialog(activity,promo,false,null); 
						activity.runOnUiThread(new Runnable() 
				        {
							@Override
				            public void run() 
				            {
								promoDialog.show();
				            } 
				        });
			            
					}else {
						DialogUtil.createNoticeDialogWithListener(activity, 
			        			activity.getString(R.string.not_enough_coins), 
			        			R.string.not_enough_coins_title,
			        			R.string.close, dismissListener,false).show();	    				
					}
    			}
    		}
        	
        }); 
        
        findViewById(R.id.layout_get_free_coins).setOnClickListener(new View.OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			SoundPlayer.playButtonSound(activity);
    			
    			// Variants that QuizResources.isSupportedVariant accepts get the free-coins screen
    			// as a separate Activity; the others get FreeCoinsDialog shown over this one. This
    			// dialog stays open in both cases.
    			if(QuizResources.isSupportedVariant(activity)) {        				
    				Intent intent = new Intent();
    				intent.setClass(activity, FreeCoinsActivityDialog.class);
					activity.startActivity(intent);
    			}else {
    				new FreeCoinsDialog(activity,coinManager).show();
    			}    			
    		}
        	
        });
      
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				SoundPlayer.playButtonSound(activity);
				
				// cancel() fires any cancel listener set by the caller before the dialog
				// dismisses.
				cancel();
			}
        	
        });
        
        LayoutAdjuster.getInstance(activity).adjustView(getWindow().getDecorView());
    }
}
