/*
 * Swaps whatever fragment sits in a container view for a new one in a single committed
 * transaction, after null checks that throw on a missing manager or fragment.
 */
package com.bradetro.battery.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.gson.internal.$Gson$Preconditions;

public class FragmentUtils {

	public static void replaceFragment(FragmentManager fragmentManager, Fragment newFragment, int container) {
		$Gson$Preconditions.checkNotNull(fragmentManager);
		$Gson$Preconditions.checkNotNull(newFragment);

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(container, newFragment);
		transaction.commit();
	}

}
