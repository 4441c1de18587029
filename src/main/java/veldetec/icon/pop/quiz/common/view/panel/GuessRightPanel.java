/*
 * Drives the panel shown inside a given container after a correct guess. It fills in the answer, a
 * praise line and a bonus label, then zooms the container in. When that animation ends, it counts
 * guessed logos in the database and either reveals a prompt to rate the app, when the count lands
 * on the current interval, or shows the share options. The constructor binds the rate and share
 * views, hides them, and wires the rate button to GameProcessor.rateApp before show can run.
 * ProjectConfig flags and app metadata decide which answer views are used and whether share
 * options appear.
 */
package veldetec.icon.pop.quiz.common.view.panel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.config.ProjectConfig;
import com.mimetra.util.ALog;
import com.mimetra.util.IntentUtil;
import com.mimetra.util.SettingsCommonUtil;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.GameProcessor;
import veldetec.icon.pop.quiz.common.database.DatabaseHelper;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

public class GuessRightPanel {
    private Activity activity;
    private Context appContext;

    private GameProcessor gameProcessor;

    private Puzzle songInfo;
    private ViewGroup container;

    private View askToRateContainer;
    private TextView askToRateText;
    private Button btnToRate;

    private View askToShareContainer;
    private Button btnToShareOnFb;
    private Button btnToShareOnOthers;

    public GuessRightPanel(Activity activity, ViewGroup container,
                           GameProcessor gameProcessor, Puzzle songInfo) {
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
        this.gameProcessor = gameProcessor;
        this.songInfo = songInfo;
        this.container = container;

        askToRateContainer = this.container.findViewById(R.id.container_ask_to_rate);
        askToRateText = (TextView) this.container.findViewById(R.id.ask_to_rate_text);
        btnToRate = (Button) this.container.findViewById(R.id.btn_to_rate);

        // The rate views stay INVISIBLE, keeping their space, until showAskToRatePanel decides to
        // ask.
        askToRateContainer.setVisibility(View.INVISIBLE);
        askToRateText.setVisibility(View.INVISIBLE);
        btnToRate.setVisibility(View.INVISIBLE);

        askToShareContainer = this.container.findViewById(R.id.container_ask_to_share);
        btnToShareOnFb = (Button) this.container.findViewById(R.id.btn_to_share_on_fb);
        btnToShareOnOthers = (Button) this.container.findViewById(R.id.btn_to_share_on_others);

        // The share container starts GONE, and only the share branch of showAskToRatePanel makes
        // it visible. For project five, project nineteen or a white app, the share buttons and
        // prompt text inside it are also set INVISIBLE, so the container can appear with no
        // visible share options.
        askToShareContainer.setVisibility(View.GONE);
        if (ProjectConfig.isProjectFive(appContext)
                || ProjectConfig.isProjectNineteen(appContext)
                || AppMetaDataHandler.getAppMetaData(appContext).isWhiteApp) {
            // hide the share options
            if (btnToShareOnFb != null) {
                btnToShareOnFb.setVisibility(View.INVISIBLE);
            }
            if (btnToShareOnOthers != null) {
                btnToShareOnOthers.setVisibility(View.INVISIBLE);
            }

            View tvAskToShare = this.container.findViewById(R.id.ask_to_share_text);
            if (tvAskToShare != null) {
                tvAskToShare.setVisibility(View.INVISIBLE);
            }
        }

        this.btnToRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sound
                SoundPlayer.playButtonSound(appContext);
                GuessRightPanel.this.gameProcessor.rateApp(GuessRightPanel.this.activity, true);
            }
        });


        // The fb share button is removed from the layout in every configuration, replacing any
        // INVISIBLE setting made above.
        if (btnToShareOnFb != null) {
            btnToShareOnFb.setVisibility(View.GONE);
        }
    }

    public void show() {
        // Project nine shows the answer as two lines, display text and title. Every other project
        // hides the four-picture container and shows the decoded answer words.
        if (ProjectConfig.isProjectNine(appContext)) {
            showFourPicsOneSongPanel();
        } else {
            View containerFour = container.findViewById(
                    R.id.container_words_4pics1song);
            containerFour.setVisibility(View.GONE);

            TextView textView = (TextView) container.findViewById(R.id.text_answer_words);
            // Every -~ is removed, then each remaining ~ becomes a space, so ICE-~CREAM~BAR gives
            // ICECREAM BAR. The order matters: replacing ~ first would leave ICE- CREAM BAR.
            // Neither pattern has special regex meaning, so replaceAll matches both literally.
            String answerText = songInfo.encodedAnswer.replaceAll("-~", "");
            answerText = answerText.replaceAll("~", " ");
            textView.setText(answerText);
        }

        // good work
        TextView tvAnswerContent = (TextView) container.findViewById(R.id.tv_good_work);
        tvAnswerContent.setText(gameProcessor.randomGuessRightId());

        // bonus coins
        TextView tvBonusCoins = (TextView) container.findViewById(R.id.text_count_award_coins);
        // The bonus label is fixed text here.
        String bonusText = String.valueOf("+10");
        tvBonusCoins.setText(bonusText);

        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.zoom_in);

        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The rate-or-share decision waits until the zoom-in has finished.
                showAskToRatePanel();
            }
        });
        container.setVisibility(View.VISIBLE);
        container.startAnimation(animation);
    }

    private void showAskToRatePanel() {
        if (ALog.debugLogEnabled) {
            ALog.logDebug("GuessRightPanel", "showAskToRatePanel()");
        }

        // Counted fresh from the database on each call. A count of 0 never triggers the rate
        // prompt, because of the > 0 check below.
        int guessedWordCount = gameProcessor.countGuessedLogos(DatabaseHelper.create(appContext).getDatabase());

        // The ask interval grows with the rated count: 6 for 0, 8 for 1, 16 for 2 or 3, and 25
        // for 4 or more.
        int countRequired = 6;
        int rated = SettingsCommonUtil.getAppRatedCount(appContext);
        // Branch order matters: 1 is tested first, then above 3, so the last branch only catches 2
        // and 3. Any count below 1 keeps 6.
        if (rated == 1) {
            countRequired = 8;
        } else if (rated > 3) {
            countRequired = 25;
        } else if (rated > 1) {
            countRequired = 16;
        }
        if (ALog.debugLogEnabled) {
            ALog.logDebug("GuessRightPanel", "guessedWordCount: " + guessedWordCount
                    + ", rateCount: " + rated
                    + ", askRateInteval: " + countRequired);
        }

        // Worked case: with rated at 2 the interval is 16. With 32 guessed, 32 % 16 == 0, so the
        // rate prompt shows; 33 falls to the share branch.
        if (guessedWordCount > 0 && guessedWordCount % countRequired == 0) {
            this.askToRateText.setText(R.string.ask_if_like_to_rate);
            this.btnToRate.setBackgroundResource(R.drawable.btn_rate_2);
            this.btnToRate.setText(R.string.to_rate_app);

            Animation animation = AnimationUtils.loadAnimation(this.appContext,
                    R.anim.zoom_in);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    GuessRightPanel.this.askToRateContainer.clearAnimation();
                }
            });

            // All three rate views start INVISIBLE from the constructor, so each one must be made
            // visible, not just the container.
            GuessRightPanel.this.askToRateContainer.setVisibility(View.VISIBLE);
            GuessRightPanel.this.askToRateText.setVisibility(View.VISIBLE);
            GuessRightPanel.this.btnToRate.setVisibility(View.VISIBLE);
            GuessRightPanel.this.askToRateContainer.startAnimation(animation);
        } else {
            askToShareContainer.setVisibility(View.VISIBLE);
            // Listeners are set each time this branch runs, replacing the earlier ones rather than
            // adding more.
            btnToShareOnOthers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sound
                    SoundPlayer.playButtonSound(appContext);
                    // Shares the play_this_fun_app string with a short description that
                    // GameProcessor builds from a database handle opened at click time.
                    IntentUtil.shareText(activity, activity.getString(R.string.play_this_fun_app),
                            gameProcessor.buildShortDesc(appContext, DatabaseHelper.create(appContext).getDatabase()));
                }
            });

            btnToShareOnFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sound
                    SoundPlayer.playButtonSound(appContext);
                }
            });
        }
    }

    private void showFourPicsOneSongPanel() {
        // Swaps the word container for the four-picture container.
        container.findViewById(R.id.container_words).setVisibility(View.GONE);
        container.findViewById(R.id.container_words_4pics1song).setVisibility(View.VISIBLE);

        TextView answerTv1 = (TextView) container.findViewById(R.id.tv_guess_right_song);
        TextView answerTv2 = (TextView) container.findViewById(R.id.tv_guess_right_artist);

        answerTv1.setText(songInfo.getDisplayText());
        answerTv2.setText(songInfo.title);
    }
}
