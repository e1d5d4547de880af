// Stand-in for an AppLovin MAX ad: the unit, format, network and revenue of one impression.
package com.applovin.mediation;

public class MaxAd {
    public static final String NETWORK = "AppLovin";
    /** What one impression pays in this stand-in, in USD. */
    public static final double REVENUE = 0.002;

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    /**
     * The name is fixed here; MAX names the network that served the ad.
     */
    public String getNetworkName() {
        return NETWORK;
    }

    public double getRevenue() {
        return REVENUE;
    }

    @Override
    public String toString() {
        return "MaxAd{format=" + format.getDisplayName() + ", adUnitId=" + adUnitId + ", network=" + NETWORK + "}";
    }
}
