/*
 * Holds the product catalogue in a singleton created on first getInstance call and filled by
 * setProductMap. Lookups by the string ID return null while the map is unset or empty. description
 * logs each product at debug level.
 */
package com.alnelor.utils;

import com.alnelor.bean.ProductBean;

import java.util.Map;

public class ProductUtil {
	private static final String TAG = "ProductUtil";

	/**
	 * Kept as the reference passed in; no copy is made.
	 */
	private Map<String, ProductBean> productMap;
	private static ProductUtil _instance;

	private ProductUtil() {
	}

	/**
	 * The instance is created under a class lock and checked again inside it, so concurrent first
	 * calls share one object.
	 */
	public static ProductUtil getInstance() {
		if (_instance == null) {
			synchronized (ProductUtil.class) {
				if (_instance == null) {
					_instance = new ProductUtil();
				}
			}
		}
		return _instance;
	}
	
	public boolean isExist() {
		return productMap != null && !productMap.isEmpty();
	}

	public void setProductMap(Map<String, ProductBean> productMap) {
		this.productMap = productMap;
	}

	public ProductBean getProduct(String hrgId) {
		if (productMap != null && productMap.size() != 0) {
			return productMap.get(hrgId);
		}
		return null;
	}

	public void description() {
		if(productMap == null || productMap.size() == 0) {
			Logger.error(TAG, "ProductMap is empty");
			return;
		}
		
		for(Map.Entry<String, ProductBean> entry : productMap.entrySet()) {
			Logger.debug(TAG, entry.getValue().toString());
		}
	}
}
