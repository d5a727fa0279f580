package com.pridemex.indo.adapter;

/**
 * Adapters call hideLoading once each request ends, whether it succeeded or failed.
 */
public interface LoadListener {

	void showLoading();
	void hideLoading();
}
