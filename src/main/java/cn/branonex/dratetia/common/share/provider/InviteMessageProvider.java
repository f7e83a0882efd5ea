/*
 * Builds invite messages from the invite code stored in user preferences and the app's version
 * code, both read once in the constructor. Each of the three handled channels gets its own
 * template. The code is prefixed with one digit, chosen by channel and by whether the version code
 * exceeds 72. getChannels returns null, so this provider supplies content but no channel list.
 */
package cn.branonex.dratetia.common.share.provider;

import android.content.Context;

import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.clshare.share.BaseShareProvider;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.support.clutils.utils.ScreenUtils;

public class InviteMessageProvider extends BaseShareProvider {

	private String inviteCode;
	private int appVersion;

	public InviteMessageProvider(Context context) {
		appVersion = ScreenUtils.getVersionCode(context);
		inviteCode = UserPrefs.getPrefString(context,UserPrefs.inviteCode);
	}

	@Override
	public ShareInfo getShareInfo(ShareChannel channel) {
		ShareInfo info = new ShareInfo();
		switch (channel) {
			case TYPE_WEIXIN:
				// Example: with version code 80 and stored code "AB", the TYPE_WEIXIN text carries
				// "6AB"; with 72 or lower it carries "2AB". A null code concatenates as "null".
				info.setImageUrl(appVersion > 72 ? String.format("我发现一个有趣的应用“飞鸟”，安装并输入邀请码：%s，我们就可以自动成为好友并各自获得30飞鸟币。下载地址：%s",
						"6" + inviteCode, "https://www.feiniao.example/dowload.html") :
						String.format("我发现一个有趣的应用“飞鸟”，安装并输入邀请码：%s，我们就可以自动成为好友并各自获得30飞鸟币。下载地址：%s", "2" + inviteCode,
						"https://www.feiniao.example/dowload.html"));
				info.setThumbUrl("https://www.feiniao.example/dowload.html");
				break;
			case TYPE_QQ:
				info.setTitle("https://download.feiniao.example/shareimg/logo.png");
				info.setText("飞鸟");
				// TYPE_QQ prefixes are 8 above version 72 and 4 otherwise; the title slot carries
				// a logo image URL and the text slot a fixed name.
				info.setImageUrl(appVersion > 72 ? String.format("注册并输入邀请码：%s，得30飞鸟币。", "8" + inviteCode) :
						String.format("注册并输入邀请码：%s，得30飞鸟币。", "4" + inviteCode));
				info.setThumbUrl("https://www.feiniao.example/dowload.html");
				break;
			case TYPE_SINA:
				// TYPE_SINA uses prefix 7 or 3 with the same template as TYPE_WEIXIN, but sets no
				// thumb URL.
				info.setImageUrl(appVersion > 72 ? String.format("我发现一个有趣的应用“飞鸟”，安装并输入邀请码：%s，我们就可以自动成为好友并各自获得30飞鸟币。下载地址：%s", "7" + inviteCode,
						"https://www.feiniao.example/dowload.html") :
						String.format("我发现一个有趣的应用“飞鸟”，安装并输入邀请码：%s，我们就可以自动成为好友并各自获得30飞鸟币。下载地址：%s", "3" + inviteCode,
						"https://www.feiniao.example/dowload.html"));
				break;
			default:
				break;
		}
		return info;
	}

	@Override
	public ShareChannel[] getChannels() {
		return null;
	}
}
