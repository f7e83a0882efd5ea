package com.dratetia.libraries.clcommunity.model.carclub;

import java.util.List;

/** The answer of carclub/list: code 1 with one page of clubs and the cursor of the next page. */
public class CarClubResponse {
    public int code;
    public String msg;
    public Page data;

    public static class Page {
        public List<CarClubItem> data;
        public String pos;
    }
}
