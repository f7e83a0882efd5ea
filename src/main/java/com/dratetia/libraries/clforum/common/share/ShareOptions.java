package com.dratetia.libraries.clforum.common.share;

/** How the share sheet looks: the number of platform icons per row. */
public class ShareOptions {

    private int columns = 4;

    public int getColumns() {
        return columns;
    }

    public ShareOptions setColumns(int columns) {
        this.columns = columns;
        return this;
    }
}
