/*
 * The static block runs once, when CourierManager.loadIndexes loads this class for the module name
 * "app" (capitalized to "App"). It registers AppCourierServer under "app" together with the app's
 * routes. Each route pairs a name with an activity class and a group. Routes with an empty group
 * stay out of routesByModule, so they are reached only by class name or by a request that has a
 * tag and no module.
 */
package com.dratetia.support.courier;

import cn.branonex.dratetia.courier.AppCourierServer;

public final class AppCourierIndex {
    static {
        CourierManager.getInstance().registerModule("app", new AppCourierServer());
        CourierManager.getInstance().addRoute(new CourierRoute("showphoto", "cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity", "main"));
        CourierManager.getInstance().addRoute(new CourierRoute("vipUserAuth", "cn.branonex.dratetia.ui.profile.VIPUserAuthActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("commonEdit", "cn.branonex.dratetia.ui.CommonEditActivity", "main"));
        CourierManager.getInstance().addRoute(new CourierRoute("browser", "cn.branonex.dratetia.ui.CommonBrowserActivity", "main"));
        CourierManager.getInstance().addRoute(new CourierRoute("at", "cn.branonex.dratetia.ui.forum.AtMemberActivity", "main"));
        CourierManager.getInstance().addRoute(new CourierRoute("main:location", "cn.branonex.dratetia.ui.message.location.LocationActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("main:showmsg", "cn.branonex.dratetia.ui.message.location.ShowMsgLocActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("user", "cn.branonex.dratetia.ui.profile.PersonCenterActivity", "main"));
        CourierManager.getInstance().addRoute(new CourierRoute("question", "cn.branonex.dratetia.ui.question.QuestionActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("updateUserInfo", "cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity", ""));
        CourierManager.getInstance().addRoute(new CourierRoute("community:zanlist", "cn.branonex.dratetia.ui.forum.TopicZanListActivity", ""));
        // SearchDialog opens only if it is declared as an activity, because buildIntent drops any
        // class that resolveActivity does not find.
        CourierManager.getInstance().addRoute(new CourierRoute("search", "cn.branonex.dratetia.widget.dialog.SearchDialog", "main"));
    }
}
