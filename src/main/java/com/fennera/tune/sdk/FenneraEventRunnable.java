/*
 * A package-private Runnable whose run() does nothing at all.
 */
package com.fennera.tune.sdk;

public class FenneraEventRunnable implements Runnable {

	FenneraEventRunnable() {
	}

	@Override
	public void run() {
	}
}
