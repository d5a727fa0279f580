package com.pridemex.indo.adapter;

/**
 * Adapters call onLoadFinish once each request ends, whether it succeeded or failed.
 */
public interface LoadListener {

	void onLoadStart();
	void onLoadFinish();
}
