/*
 * Turns a mixed list of stage entries and one optional ad entry into the row views of a
 * stage-selection list. The constructor asks ProjectConfig which project is running and fills a
 * per-project table of stage image names; the category project also gets a category-image table
 * and numbered titles built from the list. getView then maps each row position to a stage index,
 * one lower for rows after the ad row, and uses that index in those tables. Each stage row shows
 * an icon, a lock state, a guessed/total count, and either unlock text or a progress bar. The ad
 * row is built by NativeAdHandler. Project checks also choose the layout, text style, colors and
 * which images appear.
 */
package veldetec.icon.pop.quiz.common.stage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimetra.app.AppMetaDataHandler;
import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ProjectConfig;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.layout.LayoutAdjuster;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.ad.nativead.NativeAdHandler;
import veldetec.icon.pop.quiz.common.level.StageCondition;
import veldetec.icon.pop.quiz.common.resources.QuizResources;

import java.util.ArrayList;
import java.util.HashMap;

public class StageListAdapter extends BaseAdapter {

    private ArrayList<Object> items; // stage conditions, with an ad item at adPosition

    /**
     * Kept as an Activity, not only a Context, because the ad row is created and its showing
     * recorded through NativeAdHandler calls that take the activity.
     */
    private Activity activity;
    /**
     * Application context, taken once from the activity, used for every config check, resource
     * lookup, inflation and asset load in this adapter.
     */
    private Context appContext;
    private LayoutInflater inflater;
    /**
     * Row index of the ad entry in items; -1 means there is no ad row, which also turns off the
     * position shift in getView.
     */
    private int adPosition = -1;
    /**
     * Count per stage title of the stages seen so far, filled once by buildStageTitles; a
     * non-empty map marks the titles as already built.
     */
    private HashMap<String,Integer> levelCounts = new HashMap<String, Integer>();
    /**
     * Numbered stage titles indexed by stage, with the ad row excluded; only filled for the
     * category project, and 42 long like the image tables.
     */
    private String[] stageTitles = new String[42];
    /**
     * Category image name for each stage index, paired with the same index in stageImageNames;
     * only setCategoryNames fills it.
     */
    private String[] categoryImageNames = new String[42];

    /**
     * Static, so every adapter instance shares this one array. Each constructor overwrites only
     * the indexes its chosen setter fills; the other indexes keep what an earlier instance stored
     * there, or stay null.
     */
    private static String[] stageImageNames = new String[42];

    /**
     * items must hold a StageCondition at every position except adPosition, where a PromoApp is
     * expected, because getView casts each entry by its position alone.
     */
    public StageListAdapter(Activity activity, ArrayList<Object> items, int adPosition) {
        this.activity = activity;
        appContext = this.activity.getApplicationContext();
        this.items = items;
        this.adPosition = adPosition;

        inflater = LayoutInflater.from(appContext);

        // The checks form an else-if chain, so only the first matching project fills the tables.
        // If no check matches, the constructor fills no table and the shared array keeps its
        // earlier contents.
        if(ProjectConfig.isProjectOne(appContext)){
            setProjectOneNames();
        }
        else if(ProjectConfig.isProjectTwo(appContext)){
            setProjectTwoNames();
        }
        else if(ProjectConfig.isProjectThree(appContext)){
            setProjectThreeNames();
        }
        else if(ProjectConfig.isProjectNine(appContext)){
            setProjectNineNames();
        }
        else if(ProjectConfig.isProjectSix(appContext)){
            setProjectSixNames();
        }
        else if(ProjectConfig.isProjectEight(appContext)){
            // Besides its image tables, this project needs per-stage titles, built here from the
            // items just assigned; a later setData call does not rebuild them.
            setCategoryNames();
            buildStageTitles();
        }
        else if(ProjectConfig.isProjectTen(appContext)){
            setProjectTenNames();
        }
        else if(ProjectConfig.isProjectEleven(appContext)){
            setProjectElevenNames();
        }
        else if(ProjectConfig.isProjectFifteen(appContext)){
            setProjectFifteenNames();
        }
        else if(ProjectConfig.isProjectTwentyTwo(appContext)){
            setProjectTwentyTwoNames();
        }
        else if(ProjectConfig.isProjectTwentyEight(appContext)){
            setProjectTwentyEightNames();
        }
        else if(ProjectConfig.isProjectSixteen(appContext)){
            setProjectSixteenNames();
        }
        else if(ProjectConfig.isProjectTwenty(appContext)){
            setProjectTwentyNames();
        }
        else if(ProjectConfig.isProjectTwentyOne(appContext)){
            setProjectTwentyOneNames();
        }
        else if(ProjectConfig.isProjectThirtyTwo(appContext)){
            setProjectThirtyTwoNames();
        }
        else if(ProjectConfig.isProjectTwentyFive(appContext)){
            setProjectTwentyFiveNames();
        }

    }

    /**
     * Builds stageTitles as "N.Title (LvK)". N counts stages in list order and skips non-stage
     * entries. K counts how many stages so far share that title. For example, titles Cars, Food,
     * Cars give "1.Cars (Lv1)", "2.Food (Lv1)" and "3.Cars (Lv2)". It only runs while levelCounts
     * is empty, so a second call keeps the first set of titles.
     */
    private void buildStageTitles(){
        // Recreates the map and the title array if levelCounts is null, so the size check below
        // can run.
        if(levelCounts == null){
            levelCounts = new HashMap<String, Integer>();
            stageTitles = new String[42];
        }
        if(levelCounts.size() <= 0){
            // Starts at -1 and is raised before it is used, so the first stage lands at index 0.
            // The ad entry is not a StageCondition, so it takes no index, which matches the
            // shifted positions used in getView.
            int stageCount = -1;
            for(int i=0;i<items.size();i++){
                Object object = items.get(i);
                if(object instanceof StageCondition){
                    stageCount++;
                    StageCondition stageCondition = (StageCondition) object;
                    // A null count means this title has not been seen yet, so the stage becomes
                    // level 1 and the map entry is created.
                    Integer count = levelCounts.get(stageCondition.title);
                    String stageTitle = String.valueOf(stageCount + 1) + "." + stageCondition.title + " (Lv";
                    if(count == null){
                        levelCounts.put(stageCondition.title, 1);
                        stageTitle += "1)";
                    }
                    else{
                        count ++;
                        levelCounts.put(stageCondition.title,count);
                        stageTitle += count + ")";
                    }
                    // The stage index must stay below 42, the array's length.
                    stageTitles[stageCount] = stageTitle;
                }
            }
        }
    }

    /**
     * Fills both tables for indexes 0 to 41. Stage image names run from icon_categ_1 to
     * icon_categ_23 and start again at icon_categ_1 from index 23. The category image at each
     * index is set separately, so one category name can appear at several indexes.
     */
    private void setCategoryNames(){
        stageImageNames[0] = "icon_categ_1";categoryImageNames[0] = "ic_categ_airlines";
        stageImageNames[1] = "icon_categ_2";categoryImageNames[1] = "ic_categ_banking";
        stageImageNames[2] = "icon_categ_3";categoryImageNames[2] = "ic_categ_cars";
        stageImageNames[3] = "icon_categ_4";categoryImageNames[3] = "ic_categ_cosmetics";
        stageImageNames[4] = "icon_categ_5";categoryImageNames[4] = "ic_categ_drinks";
        stageImageNames[5] = "icon_categ_6";categoryImageNames[5] = "ic_categ_elec";
        stageImageNames[6] = "icon_categ_7";categoryImageNames[6] = "ic_categ_fashion";
        stageImageNames[7] = "icon_categ_8";categoryImageNames[7] = "ic_categ_food";
        stageImageNames[8] = "icon_categ_9";categoryImageNames[8] = "ic_categ_games";
        stageImageNames[9] = "icon_categ_10";categoryImageNames[9] = "ic_categ_hotels";
        stageImageNames[10] = "icon_categ_11";categoryImageNames[10] = "ic_categ_industry";
        stageImageNames[11] = "icon_categ_12";categoryImageNames[11] = "ic_categ_it";
        stageImageNames[12] = "icon_categ_13";categoryImageNames[12] = "ic_categ_media";
        stageImageNames[13] = "icon_categ_14";categoryImageNames[13] = "ic_categ_music";
        stageImageNames[14] = "icon_categ_15";categoryImageNames[14] = "ic_categ_orgs";
        stageImageNames[15] = "icon_categ_16";categoryImageNames[15] = "ic_categ_others";
        stageImageNames[16] = "icon_categ_17";categoryImageNames[16] = "ic_categ_petrol";
        stageImageNames[17] = "icon_categ_18";categoryImageNames[17] = "ic_categ_pop";
        stageImageNames[18] = "icon_categ_19";categoryImageNames[18] = "ic_categ_restaus";
        stageImageNames[19] = "icon_categ_20";categoryImageNames[19] = "ic_categ_shops";
        stageImageNames[20] = "icon_categ_21";categoryImageNames[20] = "ic_categ_sports";
        stageImageNames[21] = "icon_categ_22";categoryImageNames[21] = "ic_categ_watches";
        stageImageNames[22] = "icon_categ_23";categoryImageNames[22] = "ic_categ_webm";
        stageImageNames[23] = "icon_categ_1";categoryImageNames[23] = "ic_categ_wine";
        stageImageNames[24] = "icon_categ_2";categoryImageNames[24] = "ic_categ_cars";
        stageImageNames[25] = "icon_categ_3";categoryImageNames[25] = "ic_categ_fashion";
        stageImageNames[26] = "icon_categ_4";categoryImageNames[26] = "ic_categ_industry";
        stageImageNames[27] = "icon_categ_5";categoryImageNames[27] = "ic_categ_food";
        stageImageNames[28] = "icon_categ_6";categoryImageNames[28] = "ic_categ_media";
        stageImageNames[29] = "icon_categ_7";categoryImageNames[29] = "ic_categ_others";
        stageImageNames[30] = "icon_categ_8";categoryImageNames[30] = "ic_categ_shops";
        stageImageNames[31] = "icon_categ_9";categoryImageNames[31] = "ic_categ_fashion";
        stageImageNames[32] = "icon_categ_10";categoryImageNames[32] = "ic_categ_industry";
        stageImageNames[33] = "icon_categ_11";categoryImageNames[33] = "ic_categ_sports";
        stageImageNames[34] = "icon_categ_12";categoryImageNames[34] = "ic_categ_webm";
        stageImageNames[35] = "icon_categ_13";categoryImageNames[35] = "ic_categ_industry";
        stageImageNames[36] = "icon_categ_14";categoryImageNames[36] = "ic_categ_sports";
        stageImageNames[37] = "icon_categ_15";categoryImageNames[37] = "ic_categ_cars";
        stageImageNames[38] = "icon_categ_16";categoryImageNames[38] = "ic_categ_wine";
        stageImageNames[39] = "icon_categ_17";categoryImageNames[39] = "ic_categ_airlines";
        stageImageNames[40] = "icon_categ_18";categoryImageNames[40] = "ic_categ_it";
        stageImageNames[41] = "icon_categ_19";categoryImageNames[41] = "ic_categ_banking";
    }

    /**
     * Fills stageImageNames at indexes 0 to 31. getView passes each entry through
     * QuizResources.decorateResourceName before loading the image.
     */
    private void setProjectFifteenNames(){
        stageImageNames[0] = "769";
        stageImageNames[1] = "2360";
        stageImageNames[2] = "1156";
        stageImageNames[3] = "271";
        stageImageNames[4] = "22";
        stageImageNames[5] = "1059";
        stageImageNames[6] = "100";
        stageImageNames[7] = "475";
        stageImageNames[8] = "624";
        stageImageNames[9] = "548";
        stageImageNames[10] = "335";
        stageImageNames[11] = "2018";
        stageImageNames[12] = "1271";
        stageImageNames[13] = "1273";
        stageImageNames[14] = "1395";
        stageImageNames[15] = "2165";
        stageImageNames[16] = "1132";
        stageImageNames[17] = "410";
        stageImageNames[18] = "555";
        stageImageNames[19] = "937";
        stageImageNames[20] = "1179";
        stageImageNames[21] = "853";
        stageImageNames[22] = "860";
        stageImageNames[23] = "995";
        stageImageNames[24] = "270";
        stageImageNames[25] = "274";
        stageImageNames[26] = "253";
        stageImageNames[27] = "2226";
        stageImageNames[28] = "970";
        stageImageNames[29] = "1333";
        stageImageNames[30] = "2151";
        stageImageNames[31] = "210";
    }

    /**
     * Fills indexes 0 to 34 of the shared table; the rows of this project must not go past stage
     * index 34.
     */
    private void setProjectTwentyTwoNames(){
        stageImageNames[0] = "904";
        stageImageNames[1] = "1411";
        stageImageNames[2] = "769";
        stageImageNames[3] = "877";
        stageImageNames[4] = "624";
        stageImageNames[5] = "46";
        stageImageNames[6] = "230";
        stageImageNames[7] = "2372";
        stageImageNames[8] = "65";
        stageImageNames[9] = "2404";
        stageImageNames[10] = "494";
        stageImageNames[11] = "1186";
        stageImageNames[12] = "1140";
        stageImageNames[13] = "490";
        stageImageNames[14] = "892";
        stageImageNames[15] = "1234";
        stageImageNames[16] = "410";
        stageImageNames[17] = "231";
        stageImageNames[18] = "2089";
        stageImageNames[19] = "2397";
        stageImageNames[20] = "997";
        stageImageNames[21] = "31";
        stageImageNames[22] = "331";
        stageImageNames[23] = "741";
        stageImageNames[24] = "680";
        stageImageNames[25] = "649";
        stageImageNames[26] = "2295";
        stageImageNames[27] = "1100";
        stageImageNames[28] = "164";
        stageImageNames[29] = "613";
        stageImageNames[30] = "274";
        stageImageNames[31] = "1293";
        stageImageNames[32] = "192";
        stageImageNames[33] = "137";
        stageImageNames[34] = "844";
    }

    /**
     * Fills indexes 0 to 36 of the shared table. getView looks entries up by the ad-shifted stage
     * index.
     */
    private void setProjectTwentyEightNames(){
        stageImageNames[0] = "868";
        stageImageNames[1] = "633";
        stageImageNames[2] = "769";
        stageImageNames[3] = "503";
        stageImageNames[4] = "1068";
        stageImageNames[5] = "1010";
        stageImageNames[6] = "1173";
        stageImageNames[7] = "895";
        stageImageNames[8] = "22";
        stageImageNames[9] = "613";
        stageImageNames[10] = "731";
        stageImageNames[11] = "329";
        stageImageNames[12] = "53";
        stageImageNames[13] = "646";
        stageImageNames[14] = "793";
        stageImageNames[15] = "438";
        stageImageNames[16] = "312";
        stageImageNames[17] = "893";
        stageImageNames[18] = "2233";
        stageImageNames[19] = "265";
        stageImageNames[20] = "1293";
        stageImageNames[21] = "607";
        stageImageNames[22] = "2312";
        stageImageNames[23] = "206";
        stageImageNames[24] = "583";
        stageImageNames[25] = "1132";
        stageImageNames[26] = "860";
        stageImageNames[27] = "384";
        stageImageNames[28] = "1419";
        stageImageNames[29] = "2256";
        stageImageNames[30] = "2089";
        stageImageNames[31] = "1225";
        stageImageNames[32] = "2103";
        stageImageNames[33] = "2239";
        stageImageNames[34] = "483";
        stageImageNames[35] = "1314";
        stageImageNames[36] = "1035";
    }

    /**
     * Fills indexes 0 to 27 of the shared table. getView decorates each entry before loading it as
     * an asset or a resource.
     */
    private void setProjectOneNames(){
        stageImageNames[0] = "nike";
        stageImageNames[1] = "batman";
        stageImageNames[2] = "kfc";
        stageImageNames[3] = "instagram";
        stageImageNames[4] = "youtube";
        stageImageNames[5] = "rolling_stones";
        stageImageNames[6] = "twitter";
        stageImageNames[7] = "shell";
        stageImageNames[8] = "pepsi";
        stageImageNames[9] = "bank_of_china";
        stageImageNames[10] = "dominos_pizza";
        stageImageNames[11] = "playboy";
        stageImageNames[12] = "maestro";
        stageImageNames[13] = "bluetooth";
        stageImageNames[14] = "dodge";
        stageImageNames[15] = "australianopen";
        stageImageNames[16] = "mcdonalds";
        stageImageNames[17] = "comedy_central";
        stageImageNames[18] = "michelin";
        stageImageNames[19] = "philips";
        stageImageNames[20] = "mozilla";
        stageImageNames[21] = "generalelectric";
        stageImageNames[22] = "american_airlines";
        stageImageNames[23] = "seven_eleven";
        stageImageNames[24] = "cbs";
        stageImageNames[25] = "umbro";
        stageImageNames[26] = "googlemaps";
        stageImageNames[27] = "hsbc";
    }

    /**
     * Fills indexes 0 to 23 of the shared table; the higher indexes keep whatever an earlier
     * adapter instance left there.
     */
    private void setProjectElevenNames(){
        stageImageNames[0] = "1334";
        stageImageNames[1] = "476";
        stageImageNames[2] = "901";
        stageImageNames[3] = "1380";
        stageImageNames[4] = "733";
        stageImageNames[5] = "1119";
        stageImageNames[6] = "219";
        stageImageNames[7] = "1393";
        stageImageNames[8] = "644";
        stageImageNames[9] = "741";
        stageImageNames[10] = "1113";
        stageImageNames[11] = "358";
        stageImageNames[12] = "94";
        stageImageNames[13] = "89";
        stageImageNames[14] = "1100";
        stageImageNames[15] = "1294";
        stageImageNames[16] = "15";
        stageImageNames[17] = "584";
        stageImageNames[18] = "136";
        stageImageNames[19] = "40";
        stageImageNames[20] = "1295";
        stageImageNames[21] = "695";
        stageImageNames[22] = "647";
        stageImageNames[23] = "1364";
    }

    /**
     * Fills indexes 0 to 18 of the shared table, the shortest set apart from the one for project
     * ten.
     */
    private void setProjectTwoNames(){
        stageImageNames[0] = "89";
        stageImageNames[1] = "60";
        stageImageNames[2] = "820";
        stageImageNames[3] = "630";
        stageImageNames[4] = "404";
        stageImageNames[5] = "567";
        stageImageNames[6] = "78";
        stageImageNames[7] = "596";
        stageImageNames[8] = "553";
        stageImageNames[9] = "1047";
        stageImageNames[10] = "312";
        stageImageNames[11] = "187";
        stageImageNames[12] = "865";
        stageImageNames[13] = "225";
        stageImageNames[14] = "1086";
        stageImageNames[15] = "59";
        stageImageNames[16] = "495";
        stageImageNames[17] = "25";
        stageImageNames[18] = "369";
    }

    /**
     * Fills indexes 0 to 24 of the shared table. getView looks entries up by the ad-shifted stage
     * index.
     */
    private void setProjectSixNames(){
        stageImageNames[0] = "1260";
        stageImageNames[1] = "632";
        stageImageNames[2] = "1116";
        stageImageNames[3] = "1314";
        stageImageNames[4] = "404";
        stageImageNames[5] = "439";
        stageImageNames[6] = "594";
        stageImageNames[7] = "252";
        stageImageNames[8] = "1109";
        stageImageNames[9] = "542";
        stageImageNames[10] = "629";
        stageImageNames[11] = "55";
        stageImageNames[12] = "971";
        stageImageNames[13] = "1149";
        stageImageNames[14] = "661";
        stageImageNames[15] = "1284";
        stageImageNames[16] = "690";
        stageImageNames[17] = "397";
        stageImageNames[18] = "102";
        stageImageNames[19] = "1282";
        stageImageNames[20] = "180";
        stageImageNames[21] = "922";
        stageImageNames[22] = "637";
        stageImageNames[23] = "689";
        stageImageNames[24] = "936";
    }

    /**
     * Fills indexes 0 to 31 of the shared table. getView decorates each entry before loading it.
     */
    private void setProjectSixteenNames(){
        stageImageNames[0] = "921";
        stageImageNames[1] = "901";
        stageImageNames[2] = "219";
        stageImageNames[3] = "109";
        stageImageNames[4] = "549";
        stageImageNames[5] = "743";
        stageImageNames[6] = "187";
        stageImageNames[7] = "315";
        stageImageNames[8] = "299";
        stageImageNames[9] = "12";
        stageImageNames[10] = "992";
        stageImageNames[11] = "180";
        stageImageNames[12] = "469";
        stageImageNames[13] = "1041";
        stageImageNames[14] = "1295";
        stageImageNames[15] = "630";
        stageImageNames[16] = "97";
        stageImageNames[17] = "414";
        stageImageNames[18] = "135";
        stageImageNames[19] = "734";
        stageImageNames[20] = "89";
        stageImageNames[21] = "1086";
        stageImageNames[22] = "915";
        stageImageNames[23] = "4";
        stageImageNames[24] = "285";
        stageImageNames[25] = "242";
        stageImageNames[26] = "838";
        stageImageNames[27] = "50";
        stageImageNames[28] = "1401";
        stageImageNames[29] = "1413";
        stageImageNames[30] = "1259";
        stageImageNames[31] = "288";
    }

    /**
     * Fills indexes 0 to 27 of the shared table. getView looks entries up by the ad-shifted stage
     * index.
     */
    private void setProjectTwentyOneNames(){
        stageImageNames[0] = "705";
        stageImageNames[1] = "6";
        stageImageNames[2] = "513";
        stageImageNames[3] = "927";
        stageImageNames[4] = "851";
        stageImageNames[5] = "528";
        stageImageNames[6] = "865";
        stageImageNames[7] = "838";
        stageImageNames[8] = "1364";
        stageImageNames[9] = "1418";
        stageImageNames[10] = "219";
        stageImageNames[11] = "608";
        stageImageNames[12] = "346";
        stageImageNames[13] = "122";
        stageImageNames[14] = "526";
        stageImageNames[15] = "1050";
        stageImageNames[16] = "1116";
        stageImageNames[17] = "208";
        stageImageNames[18] = "274";
        stageImageNames[19] = "310";
        stageImageNames[20] = "552";
        stageImageNames[21] = "676";
        stageImageNames[22] = "1283";
        stageImageNames[23] = "936";
        stageImageNames[24] = "581";
        stageImageNames[25] = "216";
        stageImageNames[26] = "743";
        stageImageNames[27] = "868";
    }

    /**
     * Fills indexes 0 to 26 of the shared table. This project also gets the brown_2 text color in
     * getView.
     */
    private void setProjectTwentyFiveNames(){
        stageImageNames[0] = "59";
        stageImageNames[1] = "976";
        stageImageNames[2] = "289";
        stageImageNames[3] = "1291";
        stageImageNames[4] = "561";
        stageImageNames[5] = "901";
        stageImageNames[6] = "40";
        stageImageNames[7] = "181";
        stageImageNames[8] = "941";
        stageImageNames[9] = "696";
        stageImageNames[10] = "528";
        stageImageNames[11] = "1041";
        stageImageNames[12] = "1284";
        stageImageNames[13] = "992";
        stageImageNames[14] = "4";
        stageImageNames[15] = "420";
        stageImageNames[16] = "406";
        stageImageNames[17] = "581";
        stageImageNames[18] = "943";
        stageImageNames[19] = "906";
        stageImageNames[20] = "578";
        stageImageNames[21] = "125";
        stageImageNames[22] = "838";
        stageImageNames[23] = "989";
        stageImageNames[24] = "883";
        stageImageNames[25] = "569";
        stageImageNames[26] = "690";
    }

    /**
     * Fills indexes 0 to 27 of the shared table. getView looks entries up by the ad-shifted stage
     * index.
     */
    private void setProjectThirtyTwoNames(){
        stageImageNames[0] = "145";
        stageImageNames[1] = "971";
        stageImageNames[2] = "476";
        stageImageNames[3] = "815";
        stageImageNames[4] = "10";
        stageImageNames[5] = "921";
        stageImageNames[6] = "846";
        stageImageNames[7] = "16";
        stageImageNames[8] = "1151";
        stageImageNames[9] = "1107";
        stageImageNames[10] = "906";
        stageImageNames[11] = "927";
        stageImageNames[12] = "661";
        stageImageNames[13] = "540";
        stageImageNames[14] = "1422";
        stageImageNames[15] = "350";
        stageImageNames[16] = "346";
        stageImageNames[17] = "73";
        stageImageNames[18] = "1371";
        stageImageNames[19] = "901";
        stageImageNames[20] = "782";
        stageImageNames[21] = "550";
        stageImageNames[22] = "1009";
        stageImageNames[23] = "1021";
        stageImageNames[24] = "842";
        stageImageNames[25] = "1396";
        stageImageNames[26] = "630";
        stageImageNames[27] = "450";
    }

    /**
     * Fills indexes 0 to 17 of the shared table. getView decorates each entry before loading it.
     */
    private void setProjectTwentyNames(){
        stageImageNames[0] = "27";
        stageImageNames[1] = "86";
        stageImageNames[2] = "8";
        stageImageNames[3] = "73";
        stageImageNames[4] = "89";
        stageImageNames[5] = "49";
        stageImageNames[6] = "61";
        stageImageNames[7] = "268";
        stageImageNames[8] = "304";
        stageImageNames[9] = "429";
        stageImageNames[10] = "92";
        stageImageNames[11] = "118";
        stageImageNames[12] = "419";
        stageImageNames[13] = "110";
        stageImageNames[14] = "1";
        stageImageNames[15] = "85";
        stageImageNames[16] = "82";
        stageImageNames[17] = "47";
    }

    /**
     * Fills indexes 0 to 20 of the shared table with resource names. getView decorates them before
     * the asset or resource lookup.
     */
    private void setProjectThreeNames(){
        stageImageNames[0] = "pop_1";
        stageImageNames[1] = "bug_2";
        stageImageNames[2] = "capital_2";
        stageImageNames[3] = "emotion_1";
        stageImageNames[4] = "flush_1";
        stageImageNames[5] = "goal_4";
        stageImageNames[6] = "letter_1";
        stageImageNames[7] = "mature_4";
        stageImageNames[8] = "might_3";
        stageImageNames[9] = "breeze_4";
        stageImageNames[10] = "needle_2";
        stageImageNames[11] = "nose_3";
        stageImageNames[12] = "piece_4";
        stageImageNames[13] = "breeze_3";
        stageImageNames[14] = "sausage_4";
        stageImageNames[15] = "shovel_2";
        stageImageNames[16] = "sky_1";
        stageImageNames[17] = "sole_4";
        stageImageNames[18] = "squash_1";
        stageImageNames[19] = "zeus_2";
        stageImageNames[20] = "torch_3";
    }

    /**
     * Fills indexes 0 to 30 of the shared table. getView looks entries up by the ad-shifted stage
     * index.
     */
    private void setProjectNineNames(){
        stageImageNames[0] = "night_moves_1";
        stageImageNames[1] = "jump_around_1";
        stageImageNames[2] = "born_to_be_wild_1";
        stageImageNames[3] = "float_on_1";
        stageImageNames[4] = "white_rabbit_1";
        stageImageNames[5] = "little_wing_1";
        stageImageNames[6] = "bubble_pop_1";
        stageImageNames[7] = "fly_me_to_the_moon_4";
        stageImageNames[8] = "animal_1";
        stageImageNames[9] = "shine_1";
        stageImageNames[10] = "london_bridge_3";
        stageImageNames[11] = "hey_man_nice_shot_1";
        stageImageNames[12] = "black_yellow_1";
        stageImageNames[13] = "crawling_1";
        stageImageNames[14] = "the_dragonfly_1";
        stageImageNames[15] = "little_sister_1";
        stageImageNames[16] = "valley_girl_1";
        stageImageNames[17] = "hair_1";
        stageImageNames[18] = "the_great_curve_3";
        stageImageNames[19] = "ghost_town_1";
        stageImageNames[20] = "running_on_empty_1";
        stageImageNames[21] = "new_slang_1";
        stageImageNames[22] = "cold_wind_4";
        stageImageNames[23] = "candy_floss_2";
        stageImageNames[24] = "sound_the_alarm_1";
        stageImageNames[25] = "plastic_beach_2";
        stageImageNames[26] = "kangaroo_court_1";
        stageImageNames[27] = "half_of_my_heart_1";
        stageImageNames[28] = "rabbit_heart_1";
        stageImageNames[29] = "marble_house_1";
        stageImageNames[30] = "big_cheese_1";
    }

    /**
     * Fills indexes 0 to 11 of the shared table, the shortest set here. Any stage index above 11
     * reads what another setter left behind, or null.
     */
    private void setProjectTenNames(){
        stageImageNames[0] = "41";
        stageImageNames[1] = "4";
        stageImageNames[2] = "5";
        stageImageNames[3] = "119";
        stageImageNames[4] = "7";
        stageImageNames[5] = "35";
        stageImageNames[6] = "205";
        stageImageNames[7] = "148";
        stageImageNames[8] = "16";
        stageImageNames[9] = "39";
        stageImageNames[10] = "214";
        stageImageNames[11] = "133";
    }

    /**
     * Swaps the backing list and the ad position without touching the image tables or the titles
     * built in the constructor. As with any BaseAdapter, visible rows change only after
     * notifyDataSetChanged is called.
     */
    public void setData(ArrayList<Object> items, int adPosition) {
        this.items = items;
        this.adPosition = adPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Decides further down whether a locked stage shows its real icon instead of the lock
        // image.
        boolean debugMode = AppMetaDataHandler.getAppMetaData(appContext).debugMode;


        // Fetched with the raw row position, before any ad shift, because items still contains the
        // ad entry.
        Object object = items.get(position);

        if (position == adPosition) {
            PromoApp promoApp = (PromoApp) object;

            // A view that contains stage_layout is a stage row and cannot show the ad, so a new ad
            // view is built. Any other non-null view is kept as it is and not rebound to this
            // promoApp.
            if (convertView == null || convertView.findViewById(R.id.stage_layout) != null) {
                convertView = NativeAdHandler.createNativeAdListItemView(activity,inflater, 2, promoApp, "HsAd_StageList_Click");
                LayoutAdjuster.getInstance(appContext).adjustView(convertView);
            }
            // Recorded on every call for the ad position, even when the recycled view is kept, so
            // each redraw of the row counts as a showing.
            NativeAdHandler.recordNativeAdShown(activity, promoApp, "HsAd_StageList_Show");
        } else {
            StageCondition condition = (StageCondition) object;
            View theView;
            // Stage rows reuse a view only if it has stage_layout; a null view or a recycled ad
            // view leads to a fresh inflate.
            if (convertView == null || convertView.findViewById(R.id.stage_layout) == null) {
            	// The category project uses its own row layout, which holds the category icon and
            	// lock icon views used below.
            	if(ProjectConfig.isProjectEight(appContext)){
            		theView = inflater.inflate(R.layout.stage_item_category_layout, null);
            	}
            	else{
            		theView = inflater.inflate(R.layout.stage_item_layout, null);
            	}

                LayoutAdjuster.getInstance(appContext).adjustView(theView);
                convertView = theView;
            } else {
                theView = convertView;
            }


            // rows after the ad row map to the stage one position earlier
            if(adPosition != -1 && (position > adPosition)){
                // Example: with adPosition 3, row 5 becomes stage index 4 and is titled stage 5,
                // while rows 0 to 2 keep their index. From here on, the shifted value indexes the
                // image tables, stageTitles and the unlock condition.
                position -= 1;
            }
            View stageLayout = theView
                    .findViewById(R.id.stage_layout);
            View stageIcon = theView
                    .findViewById(R.id.stage_icon);
            // Only the category project's layout is used with these two views; the other projects
            // never touch them.
            LinearLayout stageCategoryIcon = (LinearLayout)theView.findViewById(R.id.stage_category_icon);
            ImageView stageLockIcon = (ImageView)theView.findViewById(R.id.stage_lock_icon);
            TextView stageTitle = (TextView) theView
                    .findViewById(R.id.tv_stage);
            TextView iconNums = (TextView) theView
                    .findViewById(R.id.tv_icon_counts);
            TextView unlockInfo = (TextView) theView
                    .findViewById(R.id.text_unlock_info);

            // Looked up by the shifted index, so the table needs an entry for every stage shown.
            // The decorated name is used for both the asset path and the resource lookup.
            String imageName = QuizResources.decorateResourceName(appContext, stageImageNames[position]);

			// In the category layout, aligns the unlock text to the left edge of its
			// RelativeLayout parent.
			if(ProjectConfig.isProjectEight(appContext)){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)unlockInfo.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				unlockInfo.setLayoutParams(params);
			}
            //locked
            if (condition.isLocked(appContext.getApplicationContext())) {
                // Locked stages get the lock background; the icon is chosen by the steps that
                // follow.
                stageLayout.setBackgroundResource(R.drawable.lock_stage_bkground);
                if(ProjectConfig.isProjectEight(appContext)){
                	// The category project shows the stage thumbnail and the category image even
                	// when the stage is locked, with the lock icon laid over them; that is why the
                	// plain lock image further down skips this project.
                	stageIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(appContext, QuizResources.getThumbDirectory(appContext) + imageName + QuizResources.getImageExtension(appContext), true));
                	stageCategoryIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(appContext, QuizResources.getThumbDirectory(appContext) + categoryImageNames[position] + QuizResources.getImageExtension(appContext), true));
                	stageLockIcon.setVisibility(View.VISIBLE);
                }
                // The extra icon background is shown for locked rows and hidden in the unlocked
                // branch, so a recycled row never keeps the other state.
                if(ProjectConfig.isProjectFive(appContext)
                        || ProjectConfig.isProjectNineteen(appContext)){
                	theView.findViewById(R.id.stage_icon_background).setVisibility(View.VISIBLE);
                }
                // With debugMode set, locked stages also show their real icon. Otherwise they
                // show the lock image.
                if(debugMode){
                    // With image assets, the thumbnail comes from the project's thumb directory
                    // plus its image extension; otherwise the same name is loaded as a bitmap
                    // resource and wrapped in a BitmapDrawable.
                    if(QuizResources.hasImageAssets(appContext)){
                        stageIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(appContext, QuizResources.getThumbDirectory(appContext) + imageName + QuizResources.getImageExtension(appContext), true));
                    }else{
                        stageIcon.setBackgroundDrawable(new BitmapDrawable(appContext.getResources(), DrawableUtils.loadResourceBitmap(appContext, imageName)));
                    }
                }
                else if(!ProjectConfig.isProjectEight(appContext)){
                	stageIcon.setBackgroundResource(R.drawable.stage_lock);
                }
            }
            // unlocked
            else {
                // Makes the same asset-or-resource choice as the debug path, but the resource case
                // loads a drawable directly.
                if (QuizResources.hasImageAssets(appContext)) {
                    stageIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(appContext, QuizResources.getThumbDirectory(appContext) + imageName + QuizResources.getImageExtension(appContext), true));
                } else {
                    stageIcon.setBackgroundDrawable(DrawableUtils.loadResourceDrawable(appContext, imageName));
                }
                stageLayout
                        .setBackgroundResource(R.drawable.unlock_stage_bkground);
                
                if(ProjectConfig.isProjectFive(appContext)
                        || ProjectConfig.isProjectNineteen(appContext)){
                	
            		View iconBkground = theView.findViewById(R.id.stage_icon_background);
            		iconBkground.setVisibility(View.GONE);
                }

                // Sets the category image again and hides the lock icon that a recycled locked row
                // may have left visible.
                if(ProjectConfig.isProjectEight(appContext)){
                	stageCategoryIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(appContext, QuizResources.getThumbDirectory(appContext) + categoryImageNames[position] + QuizResources.getImageExtension(appContext), true));
                	stageLockIcon.setVisibility(View.GONE);
                }
                
            }

            // These projects take the normalButtonText style for all three texts. Locked rows keep
            // the color the style gives; unlocked rows get white, or brown_2 for project
            // twenty-five.
            if (ProjectConfig.isProjectOne(appContext) || ProjectConfig.isProjectFive(appContext)
            		|| ProjectConfig.isProjectNineteen(appContext)
            		|| ProjectConfig.isProjectSix(appContext) 
            		|| ProjectConfig.isProjectNine(appContext) 
            		|| ProjectConfig.isProjectTen(appContext)
            		|| ProjectConfig.isProjectEleven(appContext)
            		|| ProjectConfig.isProjectSixteen(appContext)
            		|| ProjectConfig.isProjectTwentyOne(appContext)
            		|| ProjectConfig.isProjectTwentyFive(appContext)) {
                stageTitle.setTextAppearance(appContext, R.style.normalButtonText);
                iconNums.setTextAppearance(appContext, R.style.normalButtonText);
                unlockInfo.setTextAppearance(appContext, R.style.normalButtonText);
                int colorId = Color.WHITE;
                if(ProjectConfig.isProjectTwentyFive(appContext)){
                	colorId = appContext.getResources().getColor(R.color.brown_2);
                }
                else if(ProjectConfig.isProjectTwentySix(appContext)){
                	colorId = appContext.getResources().getColor(R.color.gray_emoji_1);
                }
                if(!condition.isLocked(appContext)) {
	                stageTitle.setTextColor(colorId);
	                iconNums.setTextColor(colorId);
	                unlockInfo.setTextColor(colorId);
                }
            }
            
            if(ProjectConfig.isProjectEight(appContext)){
            	stageTitle.setText(stageTitles[position]);
            }
            else{
	            stageTitle.setText(appContext.getText(R.string.stage) + " "
	                    + (position + 1));
            }

            // Shows guessed against total, for example "7 / 12".
            iconNums.setText(condition.guessedCount
                    + " / " + condition.wordCount);
            
            // Zero means no override. These projects color all three texts whatever the lock
            // state, and because this comes after the block above, their color is the one that
            // remains.
            int colorId = 0;
            if(ProjectConfig.isProjectFifteen(appContext)){
            	colorId = appContext.getResources().getColor(R.color.white);
            }
            else if(ProjectConfig.isProjectTwentyTwo(appContext)){
            	colorId = appContext.getResources().getColor(R.color.brown);
            } 
            else if(ProjectConfig.isProjectTwentyFive(appContext)){
            	colorId = appContext.getResources().getColor(R.color.brown_2);
            }
            else if(ProjectConfig.isProjectTwentyEight(appContext)){
            	colorId = appContext.getResources().getColor(R.color.brown_3);
            }

            if(colorId != 0){
                stageTitle.setTextColor(colorId);
                iconNums.setTextColor(colorId);
                unlockInfo.setTextColor(colorId);
            }

            // Applied last, so in the category project the title is gray when locked and orange
            // when unlocked, whatever color was set earlier.
            if(condition.isLocked(appContext)){
            	if(ProjectConfig.isProjectEight(appContext)){
            		stageTitle.setTextColor(appContext.getResources().getColor(R.color.gray2));
            	}
            }
            else if(ProjectConfig.isProjectEight(appContext)){
        		stageTitle.setTextColor(appContext.getResources().getColor(R.color.orange));
            }

            if(position > 0){
                String conditionTitle = appContext.getText(R.string.stage_condition)
                        .toString();
                conditionTitle = String.format(
                        conditionTitle,
                        StageCondition.conditionsFor(appContext)[condition.stage - 1]);               
            }
            

            ProgressBar progressBar = (ProgressBar) theView
                    .findViewById(R.id.level_progress_bar);

            // Locked rows hide the progress bar and show how many icons unlock the stage, taking
            // the count from StageCondition.conditionAt for the shifted index. Unlocked rows do
            // the reverse.
            if(condition.isLocked(appContext)){
                progressBar.setVisibility(View.GONE);

                unlockInfo.setText(String
                        .format(appContext
                                        .getText(
                                                R.string.guess_n_to_unlock_stage)
                                        .toString(),
                                StageCondition.conditionAt(appContext, position), appContext
                                .getText(
                                        R.string.text_icons)
                                .toString()));
                unlockInfo.setVisibility(View.VISIBLE);
            }
            else{
                unlockInfo.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // ratio rounded to two decimals, then turned into a percentage
                float progress = condition.guessedCount / (float)condition.wordCount;
                // Example: 7 guessed of 12 gives 0.5833, which rounds to 0.58 and then to 58. With
                // 0 guessed of 0 words the ratio is NaN, and Math.round(NaN) gives 0, so the bar
                // shows 0.
                progress = Math.round(progress*100.0f)/100.0f;
                progress = Math.round(progress*100);
                progressBar.setProgress((int) progress);
            }
        }

        // In the stage branch convertView was set to theView, so both branches return the view
        // they just bound.
        return convertView;
    }

}
