package veldetec.icon.pop.quiz.common.iap;

import android.content.Context;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.iap.IapItem;
import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

import java.util.ArrayList;

/**
 * Supplies the list of SKU items and lets callers find a sku item in it.
 */
public class SkuCatalog {

	/**
	 * Built once from the first Context; sku strings are not re-read afterwards.
	 */
	static SkuCatalog instance;
	private ArrayList<IapItem>	skus	= new ArrayList<IapItem>();

	public IapItem				coins1Sku, coins2Sku, coins5Sku, coins10Sku,
	coins20Sku, removeAdsSku;


	public static SkuCatalog getInstance(Context c){
		if (instance == null) {
			instance = new SkuCatalog(c);
		}
		return instance;
	}

	private SkuCatalog(Context c){

		this.initSkus(c);
	}

	private void initSkus(Context c)
	{

		// nameRes is the coin amount IapManager grants, e.g. 2250 for coins10Sku. Coin packs use
		// productType 1; remove-ads uses 2.
		coins1Sku = new IapItem().setSku(c.getString(R.string.iap_l1_tag)).setNameRes(200).setProductType(1).setIconRes(1);
		coins2Sku = new IapItem().setSku(c.getString(R.string.iap_l2_tag)).setNameRes(420).setProductType(1).setIconRes(2);
		coins5Sku = new IapItem().setSku(c.getString(R.string.iap_l5_tag)).setNameRes(1100).setProductType(1).setIconRes(5);
		coins10Sku = new IapItem().setSku(c.getString(R.string.iap_l10_tag)).setNameRes(2250).setProductType(1).setIconRes(10);
		coins20Sku = new IapItem().setSku(c.getString(R.string.iap_l20_tag)).setNameRes(4600).setProductType(1).setIconRes(20);

		removeAdsSku = new IapItem().setSku(c.getString(R.string.iap_remove_ad_tag)).setNameRes(100).setProductType(2).setIconRes(5);

		skus.add(coins1Sku);
		skus.add(coins2Sku);
		skus.add(coins5Sku);
		skus.add(coins10Sku);
		skus.add(coins20Sku);
		skus.add(removeAdsSku);

		// nothing is changed when the API level is not supported
		if (! ApiLevelUtil.isSupported()) {
		}
	}

	/**
	 * Find IapItem by SKU tag from the list
	 * 
	 * @param tag
	 * @return the matching item, or null
	 */
	public IapItem findSku(String tag) {
		IapItem returnValue = null;
		for (IapItem item : skus) {
			// The match is case-insensitive, and the first item in list order wins. Returns null
			// when nothing matches, including a null tag.
			if (item.sku.equalsIgnoreCase(tag)) {
				returnValue = item;
				break;
			}
		}
		return returnValue;
	}

	/**
	 * @return the skus
	 */
	public ArrayList<IapItem> getSkus() {
		// This returns the live list, so caller changes affect findSku.
		return skus;
	}
}
