/*
 * A serializable holder for a content list and for ad, virality and more-apps settings, each
 * filled through its setter. There are no getters, so code in the same package reads the fields
 * directly.
 */
package com.pelrevel;

import java.io.Serializable;

public class AppConfig implements Serializable {

    String[] Content;
    boolean hasAdmob;
    boolean hasAdmobBanner;
    String AdmobBanner;
    boolean hasAdmobInterstitial;
    String AdmobInterstitial;
    boolean hasVirality;
    /**
     * This is a boxed Boolean, so it stays null until setHasMoreApps is called, while the
     * primitive flags default to false.
     */
    Boolean hasMoreApps;
    String MoreAppsUrl;

    public void setContent(String[] content){
        Content = content;
    }
    public void setHasAdmob(boolean x){
        hasAdmob = x;
    }
    public void setHasAdmobBanner(boolean x){
        hasAdmobBanner = x;
    }
    public void setAdmobBanner(String x){
        AdmobBanner = x;
    }
    public void setHasAdmobInterstitial(boolean x){
        hasAdmobInterstitial = x;
    }
    public void setAdmobInterstitial(String x){
        AdmobInterstitial = x;
    }
    public void setHasVirality(boolean x){
        hasVirality = x;
    }
    public void setHasMoreApps(boolean x){
        hasMoreApps = x;
    }
    public void setMoreAppsUrl(String x){
        MoreAppsUrl = x;
    }
}
