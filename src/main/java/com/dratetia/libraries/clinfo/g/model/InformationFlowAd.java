package com.dratetia.libraries.clinfo.g.model;

/** An ad slot in a feed or under a detail page: its slot id, a loaded native ad, and whether the last request filled it. */
public class InformationFlowAd {
    public String id;
    public Object nativeAd;
    public boolean isReqSuccessful;

    public InformationFlowAd() {
    }

    public InformationFlowAd(String id) {
        this.id = id;
    }

    public InformationFlowAd(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
