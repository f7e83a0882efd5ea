package com.dratetia.libraries.clcommunity.model.information;

import cn.branonex.dratetia.model.information.Information;

/**
 * The information (news) a topic row carries: the item itself, whether an official account
 * published it (official 1, info_uid), its own id (info_tid) and its time.
 */
public class InformationModel extends Information {

    private int official;
    private String info_uid;
    private String info_tid;
    private String ctime;

    public int getOfficial() {
        return official;
    }

    public String getInfo_uid() {
        return info_uid;
    }

    public String getInfo_tid() {
        return info_tid;
    }

    public String getCtime() {
        return ctime;
    }
}
