package com.dratetia.support.push;

public final class R {

    private R() {

    }
}
