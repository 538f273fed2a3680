/*
 * Holds the app type, affiliate and ad type for a config request. Callers set the first two
 * through Builder, and package code fills in the type through the package-private setType before
 * the request is sent.
 */
package com.renriria.superads.ads;

public class AdRequest {

    public static final String TYPE_BANNER = "banner";
    public static final String TYPE_INTERSTITIAL = "interstitial";

    private String appType;
    private String type;
    private String affiliate;

    private AdRequest() {

    }

    private void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public String getAffiliate() {
        return affiliate;
    }

    private void setAffiliate(String affiliate) {
        this.affiliate = affiliate;
    }

    public String getType() {
        return type;
    }

    /**
     * Package-private so Banner and Interstitial can overwrite the type on a request the caller
     * built.
     */
    void setType(String type) {
        this.type = type;
    }

    /**
     * Cache key for ConfigLoader; null fields become the text null, so type banner, app type game
     * and no affiliate give banner|game|null.
     */
    String getKey() {
        return type + '|' + appType + '|' + affiliate;
    }

    public static class Builder {
        private String appType;
        private String affiliate;
        private String type;

        public Builder appType(String type) {
            this.appType = type;
            return this;
        }

        public Builder affiliate(String affiliate) {
            this.affiliate = affiliate;
            return this;
        }

        public Builder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Each call makes a new AdRequest from the builder's current values; any value never set
         * stays null.
         */
        public AdRequest build() {
            AdRequest adRequest = new AdRequest();
            adRequest.setAppType(appType);
            adRequest.setType(type);
            adRequest.setAffiliate(affiliate);
            return adRequest;
        }
    }
}
