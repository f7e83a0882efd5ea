/*
 * Opens links in the app's own browser screen, and checks whether a package is installed by
 * scanning the list of installed packages.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.branonex.dratetia.ui.CommonBrowserActivity;

import java.util.ArrayList;
import java.util.List;

public class BrowserUtils {
	/**
	 * 使用浏览器打开制定链接
	 * 
	 * @param context
	 * @param link
	 */
	public static void openInBrowser(Context context, String link) {
		Intent intent = new Intent(context, CommonBrowserActivity.class);
		// The link travels under the "news_url" extra, and CommonBrowserActivity.launchActivity
		// starts the screen from this intent.
		intent.putExtra("news_url", link);
		CommonBrowserActivity.launchActivity(context, intent);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();

		// Flags 0 fetches only basic package info. The names are collected from it and matched
		// exactly, so a null list gives false.
		List<PackageInfo> pinfo = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}

		return pName.contains(packageName);
	}
}
