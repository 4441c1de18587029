/*
 * Mutable description of one purchasable item: its SKU, product type, and name and icon resource
 * ids. Its setters return the same instance, so an item can be built in one chained expression.
 */
package com.mimetra.iap;

public class IapItem {
	public String sku;
	public int productType;
	public int nameRes;
	public int iconRes;

	public IapItem setProductType(int productType) {
		this.productType = productType;
		return this;
	}

	public IapItem setSku(String sku) {
		this.sku = sku;
		return this;
	}

	public IapItem setNameRes(int nameRes) {
		this.nameRes = nameRes;
		return this;
	}

	public IapItem setIconRes(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}
}
