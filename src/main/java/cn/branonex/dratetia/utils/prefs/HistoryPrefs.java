/*
 * Keeps recently viewed ids, newest first, as one comma-joined string in a SharedPreferences file.
 * addHistory reads the list through getHistoryList, puts the id at the front and writes the string
 * back. clearHistory wipes the file.
 */
package cn.branonex.dratetia.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.branonex.dratetia.app.AppInitializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 历史浏览记录保存 <br>
 * 
 *
 */
public class HistoryPrefs {
	
	private static String prefsName = "dratetia_history_pre";
	
	public static void addHistory(Context ctx, String id) {
		ctx = resolveContext(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		List<String> historyList = getHistoryList(ctx);
		if (historyList == null || historyList.isEmpty()) {
			sp.edit().putString("history_list", id).apply();
		} else {
			// Removing an existing copy first keeps ids unique: with "a,b," stored,
			// addHistory("b") writes "b,a,".
			historyList.remove(id);
			StringBuilder sb = new StringBuilder();
			sb.append(id).append(",");
			// At most 20 older ids follow the new one, so the stored list holds up to 21 entries.
			final int maxLen = Math.min(20, historyList.size());
			for (int i = 0; i < maxLen; i++) {
				sb.append(historyList.get(i)).append(",");
			}
			sp.edit().putString("history_list", sb.toString()).apply();
		}
	}

	public static List<String> getHistoryList(Context ctx) {
		ctx = resolveContext(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		String history = sp.getString("history_list", "");
		if (TextUtils.isEmpty(history)) {
			return null;
		}
		// split drops the trailing empty piece left by the final comma; a string made only of
		// commas yields no pieces, so null is returned.
		String[] split = history.split(",");
		if (split.length > 0) {
			return new ArrayList<String>(Arrays.asList(split));
		}
		return null;
	}

	public static void clearHistory(Context ctx) {
		ctx = resolveContext(ctx);
		SharedPreferences sp = ctx.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		sp.edit().clear().apply();
	}

	private static Context resolveContext(Context ctx) {
		if (ctx == null) {
			return AppInitializer.getContext();
		}
		return ctx;
	}
}
