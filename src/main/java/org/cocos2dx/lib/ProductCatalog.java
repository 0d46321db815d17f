/*
 * Looks up product fields and carrier billing codes in the bundled database by product id. Each
 * call runs one query, with the id passed as a bound parameter.
 */
package org.cocos2dx.lib;

/**
 * The game's products as the bundled database lists them: table product (productId, productNumber,
 * price, description) and table billingCode (productId, payType, code), one code per carrier pay
 * type ("CMGCPayCode", "CUPayCode", "CTPayCode").
 */
public final class ProductCatalog {

	/** The price in yuan; 0 for a product the catalog does not list. */
	public static float getPrice(String productId) {
		String price = DatabaseManager.getInstance().queryString("select price from product where productId=?",
				new String[] { productId });
		// The price is stored as text: "6" gives 6.0f, while text that is not a number throws
		// NumberFormatException.
		return price == null ? 0.0f : Float.parseFloat(price);
	}

	public static int getProductNumber(String productId) {
		return DatabaseManager.getInstance().queryCount("select productNumber from product where productId=?",
				new String[] { productId });
	}

	public static String getDescription(String productId) {
		return DatabaseManager.getInstance().queryString("select description from product where productId=?",
				new String[] { productId });
	}

	/** The China Mobile (CMGC) billing code. */
	public static String getBillingCode(String productId) {
		// Shorthand for the "CMGCPayCode" row; other carriers pass their own pay type to the
		// overload.
		return getBillingCode(productId, "CMGCPayCode");
	}

	public static String getBillingCode(String productId, String payType) {
		return DatabaseManager.getInstance().queryString(
				"select code from billingCode where productId=? and payType=?", new String[] { productId, payType });
	}
}
