// Stand-in for the AppLovin MAX SDK's configuration, handed over once initialisation is done.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
