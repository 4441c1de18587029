/*
 * Feeds a list of puzzle icons laid out three per row, with an optional promo ad row. getCount
 * works out the row count from the puzzle list and caches it. getView either builds the ad row
 * through NativeAdHandler or fills a row of three icon cells. Rows after the ad are shifted back
 * by one so that puzzle indices stay continuous. Each filled cell opens the word quiz activity for
 * its puzzle, passing its 1-based position and its id.
 */
package veldetec.icon.pop.quiz.common.stage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimetra.base.promo.model.PromoApp;
import com.mimetra.config.ProjectConfig;
import com.mimetra.drawable.DrawableUtils;
import com.mimetra.layout.LayoutAdjuster;

import veldetec.icon.pop.quiz.common.ActivityClasses;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;
import veldetec.icon.pop.quiz.common.IconListActivity;
import veldetec.icon.pop.quiz.common.ad.nativead.NativeAdHandler;
import veldetec.icon.pop.quiz.common.level.Puzzle;
import veldetec.icon.pop.quiz.common.resources.QuizResources;
import veldetec.icon.pop.quiz.common.resources.SoundPlayer;

import java.util.ArrayList;

public class IconListAdapter extends BaseAdapter {
    private Activity activity;
    private Context context;
    private ArrayList<Puzzle> items;
    /**
     * Supplies the activity class that opens when an icon is tapped.
     */
    private ActivityClasses clickTarget;
    private LayoutInflater inflater;
    /**
     * List position of the ad row, or -1 when there is none.
     */
    private int adPosition = -1;
    private PromoApp promoAd;

    /**
     * -1 means the row count has not been computed yet; once set it is returned as is until
     * updateData.
     */
    private int cachedCount = -1;

    public IconListAdapter(Activity activity, ActivityClasses clickTarget, ArrayList<Puzzle> items, int adPosition, PromoApp promoAd) {
        this.activity = activity;
        this.context = this.activity.getApplicationContext();
        this.clickTarget = clickTarget;
        this.items = items;
        this.adPosition = adPosition;
        this.promoAd = promoAd;
        this.inflater = LayoutInflater.from(context);
    }

    public void updateData(ArrayList<Puzzle> items, int adPosition, PromoApp promoAd) {
        this.items = items;
        this.adPosition = adPosition;
        this.promoAd = promoAd;
        // Makes getCount recompute for the new list.
        this.cachedCount = -1;
    }

    @Override
    public int getCount() {
        // Example: 10 puzzles give 4 rows (3 + 3 + 3 + 1), and with an ad the count is 5.
        if (cachedCount == -1) {
            // three icons per row
            int rowCount = items.size() % 3 > 0 ?
                    items.size() / 3 + 1 :
                    items.size() / 3;
            // The ad row is counted whenever promoAd is set, whatever adPosition holds.
            if (promoAd != null) {
                cachedCount = rowCount + 1;
            } else {
                cachedCount = rowCount;
            }
        }
        return cachedCount;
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

        // The ad row reuses convertView only when it is not an icon row. Icon rows contain
        // container_for_icon_item, so they are replaced by a freshly built ad view.
        if (position == adPosition) {
            if (convertView == null || convertView.findViewById(R.id.container_for_icon_item) != null) {
                View nativeAdView = null;
                // The template alternates with IconListActivity.startCount: an even count uses
                // template 2 and an odd count uses template 1.
                if (IconListActivity.startCount % 2 == 0) {
                    nativeAdView = NativeAdHandler.createNativeAdListItemView(activity, inflater, 2, promoAd, "HsAd_IconList_Click");
                } else {
                    nativeAdView = NativeAdHandler.createNativeAdListItemView(activity, inflater, 1, promoAd, "HsAd_IconList_Click");
                }
                LayoutAdjuster.getInstance(context).adjustView(nativeAdView);
                convertView = nativeAdView;
            }

            // A show is recorded on every bind of the ad row, so scrolling it back into view logs
            // another show.
            NativeAdHandler.recordNativeAdShown(activity, promoAd, "HsAd_IconList_Show");
        } else {
            // An icon row is inflated fresh when there is nothing to reuse or the recycled view is
            // an ad row. A partial last row also always gets a new view.
            if (convertView == null || convertView.findViewById(R.id.container_for_icon_item) == null
                || (items.size() % 3 > 0 && isLastRow(position))) {
                convertView = inflater.inflate(R.layout.icon_item_as_row, null);
                LayoutAdjuster.getInstance(context).adjustView(convertView);
            }

            View iconRowView = convertView;

            // Rows below the ad map to puzzle row position - 1. Example: with the ad at 2, list
            // position 3 fills puzzles 6 to 8.
            if (adPosition != -1 && position > adPosition) {
                position = position - 1;
            }

            for (int i = 0; i < 3; i++) {
                final int index = position * 3 + i;
                // Cells past the end of the list are hidden, and the row keeps its three columns.
                if (index > (items.size() - 1)) {
                    bindIconCell(iconRowView, null, index, i, true);
                } else {
                    Puzzle puzzle = items.get(index);
                    bindIconCell(iconRowView, puzzle, index, i, false);
                }
            }
            convertView = iconRowView;
        }

        return convertView;
    }

    /**
     * getCount() includes the ad row, so the last list position counts as the last row.
     */
    private boolean isLastRow(int position) {
        if (position == (getCount()-1)) {
            return true;
        }
        return false;
    }

    /**
     * col 0 to 2 selects which of the row's three cell containers to fill. isEmpty hides the cell
     * instead of binding item.
     */
    private void bindIconCell(View iconCell, final Puzzle item, final int index, int col, boolean isEmpty) {
        int cellId = -1;
        if (col == 0) {
            cellId = R.id.icon_item_1;
        }

        if (col == 1) {
            cellId = R.id.icon_item_2;
        }

        if (col == 2) {
            cellId = R.id.icon_item_3;
        }
        final ViewGroup cellContainer = (ViewGroup)iconCell.findViewById(cellId);
        if (isEmpty) {
            // INVISIBLE rather than GONE keeps the cell's space in the layout.
            cellContainer.setVisibility(View.INVISIBLE);
        } else {
            cellContainer.setVisibility(View.VISIBLE);
            // The old icon view is removed and a new one is inflated on each bind, so a recycled
            // row never keeps a previous puzzle's icon.
            cellContainer.removeAllViews();
            View iconView = inflater.inflate(QuizResources.getWidgetItemStyle(context), null);
            LayoutAdjuster.getInstance(context).adjustView(iconView);
            cellContainer.addView(iconView);
            cellContainer.setClickable(true);

            cellContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playButtonSound(context);
                    // The puzzle is looked up by index at click time, in the items list that is
                    // current then.
                    Puzzle item = items.get(index);

                    // The activity's own intent is reused and pointed at the word quiz class, so
                    // its existing extras go along too. _icon_pos is the 1-based index.
                    Intent intent = activity.getIntent();
                    intent.setClass(activity, clickTarget.getWordQuizClass());
                    intent.putExtra("_icon_pos", index+1);
                    intent.putExtra("_id", item.puzzleId);

                    activity.startActivityForResult(intent, 1);
                }
            });

            ImageView logoImageView = (ImageView) iconView.findViewById(R.id.logo_image_view);

            // There are three display modes. Projects that are not riddles load a thumbnail, from
            // assets where the project ships image assets and from resources otherwise. Project twenty-six loads an emoji
            // asset. All others show the 1-based number as text.
            if (QuizResources.isNotRiddleStyle(context)) {
                String iconItemPath = QuizResources.getThumbnailPath(context, item);
                Bitmap bitmap = null;

                if (QuizResources.hasImageAssets(context)) {
                    bitmap = DrawableUtils.decodeAsset(context, iconItemPath);
                } else {
                    bitmap = DrawableUtils.loadResourceBitmap(context, iconItemPath);
                }

                logoImageView.setImageBitmap(bitmap);
                iconView.findViewById(R.id.logo_text_view).setVisibility(View.GONE);
            } else if (ProjectConfig.isProjectTwentySix(context)) {
                String path = "emoji_tn/" + item.getThumbName();
                Bitmap bitmap = DrawableUtils.decodeAsset(context, path);
                logoImageView.setImageBitmap(bitmap);
                iconView.findViewById(R.id.logo_text_view).setVisibility(View.GONE);
            } else {
                iconView.findViewById(R.id.logo_image_view).setVisibility(View.GONE);
                TextView logoTextView = (TextView) iconView.findViewById(R.id.logo_text_view);
                logoTextView.setText(""+(index+1));
            }

            // The check mark is shown only for guessed puzzles.
            if (item.guessed) {
                iconView.findViewById(R.id.logo_check_view).setVisibility(View.VISIBLE);
            } else {
                iconView.findViewById(R.id.logo_check_view).setVisibility(View.GONE);
            }

            // Styles without a theme get the standard stage border, and the cover view is hidden
            // if the layout has one.
            if (!QuizResources.isThemedStyle(context)) {
                ViewGroup boarderView = (ViewGroup) iconView.findViewById(R.id.logo_boarder_image);
                boarderView.setBackgroundResource(R.drawable.stage_icon_boarder);
                View cover = iconView.findViewById(R.id.logo_boarder_cover);
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
            }
        }
    }
}
