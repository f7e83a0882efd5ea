/*
 * Public fields for one question: its user, title, content and id.
 */
package cn.branonex.dratetia.model.main;

import cn.branonex.dratetia.model.UserInfo;

public class MainQuestionModel {
    public UserInfo user;

    public String title;
    public String content;

    public String id;
}
