/*
 * Holds the in-app product IDs and the store key, and registers them with OpenIAB before billing
 * starts. init builds STORE_KEYS_MAP, which puts the Google Play public key under the OpenIAB
 * Google store name. It then tells SkuManager how each Japanese product ID maps to a Google Play
 * SKU. InAppSdk.initSdk reads STORE_KEYS_MAP while it builds its helper options, so init must run
 * before billing is initialised, or the map is still null.
 */
package cn.branefen.unity3d;

import java.util.HashMap;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;

/**
 * Static-only holder; the private constructor keeps it from being instantiated.
 */
public final class InAppConfig {
    private InAppConfig() {
    }

    /**
     * Public key for Google Play, handed to OpenIAB through STORE_KEYS_MAP so the library can
     * check purchase signatures from that store.
     */
    public static final String GOOGLE_PLAY_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";

    public static final String SKU_50Gem = "dims50";
    public static final String SKU_300Gem = "dims300";

    public static final String SKU_980Gem = "dims980";
    public static final String SKU_1980Gem = "dims1980";

    public static final String SKU_3380Gem = "dims3380";
    public static final String SKU_4380Gem = "dims4380";

    public static final String MonthCard = "cards300";


    /////////////////////////////Jp//////////////////
    public static final String gift60 = "com.dalviren.tank.jp.gift60";
    public static final String gift300 = "com.dalviren.tank.jp.gift300";

    public static final String diamond60 = "com.dalviren.tank.jp.diamond60";
    public static final String diamond300 = "com.dalviren.tank.jp.diamond300";
    public static final String diamond980 = "com.dalviren.tank.jp.diamond98 0";
    public static final String diamond1980 = "com.dalviren.tank.jp.diamond1980";
    public static final String diamond3280 = "com.dalviren.tank.jp.diamond3280";
    public static final String diamond6480 = "com.dalviren.tank.jp.diamond6480";

    /**
     * Twelve VIP IDs, one for each pairing of tier 1 to 4 with the suffix 7, 30 or 90.
     */
    public static final String vip1_7 = "com.dalviren.tank.jp.vip1.7";
    public static final String vip1_30 = "com.dalviren.tank.jp.vip1.30";
    public static final String vip1_90 = "com.dalviren.tank.jp.vip1.90";
    public static final String vip2_7 = "com.dalviren.tank.jp.vip2.7";
    public static final String vip2_30 = "com.dalviren.tank.jp.vip2.30";
    public static final String vip2_90 = "com.dalviren.tank.jp.vip2.90";
    public static final String vip3_7 = "com.dalviren.tank.jp.vip3.7";
    public static final String vip3_30 = "com.dalviren.tank.jp.vip3.30";
    public static final String vip3_90 = "com.dalviren.tank.jp.vip3.90";
    public static final String vip4_7 = "com.dalviren.tank.jp.vip4.7";
    public static final String vip4_30 = "com.dalviren.tank.jp.vip4.30";
    public static final String vip4_90 = "com.dalviren.tank.jp.vip4.90";

    /**
     * Mutable and public; it stays null until init runs and is replaced by a new map on each init
     * call.
     */
    public static Map<String, String> STORE_KEYS_MAP;

    public static void init() {
        // A fresh map per call means a repeated init drops any entries that other code added to
        // the old map.
        STORE_KEYS_MAP = new HashMap<>();
        //////////////////GooglePlay
        STORE_KEYS_MAP.put(OpenIabHelper.NAME_GOOGLE, GOOGLE_PLAY_KEY);

        // Each mapSku call takes (product ID used in code, store name, SKU in that store). Most
        // entries map an ID to the identical string, so InAppSdk can pass the same ID to Buy and
        // get it back from getStoreSku. The chain returns the same SkuManager, so every mapping
        // lands in the one shared instance.
        SkuManager.getInstance()
                //GooglePlay///////////////////////// 格式：(设置的产品ID,店名,商店SKU)

                .mapSku(gift60, OpenIabHelper.NAME_GOOGLE, gift60)
                .mapSku(gift300, OpenIabHelper.NAME_GOOGLE, gift300)

                .mapSku(diamond60, OpenIabHelper.NAME_GOOGLE, diamond60)
                .mapSku(diamond300, OpenIabHelper.NAME_GOOGLE, diamond300)
                .mapSku(diamond980, OpenIabHelper.NAME_GOOGLE, "com.dalviren.tank.jp.diamond980")
                .mapSku(diamond1980, OpenIabHelper.NAME_GOOGLE, diamond1980)
                .mapSku(diamond3280, OpenIabHelper.NAME_GOOGLE, diamond3280)
                .mapSku(diamond6480, OpenIabHelper.NAME_GOOGLE, diamond6480)

                .mapSku(vip1_7, OpenIabHelper.NAME_GOOGLE, vip1_7)
                .mapSku(vip1_30, OpenIabHelper.NAME_GOOGLE, vip1_30)
                .mapSku(vip1_90, OpenIabHelper.NAME_GOOGLE, vip1_90)
                .mapSku(vip2_7, OpenIabHelper.NAME_GOOGLE, vip2_7)
                .mapSku(vip2_30, OpenIabHelper.NAME_GOOGLE, vip2_30)
                .mapSku(vip2_90, OpenIabHelper.NAME_GOOGLE, vip2_90)
                .mapSku(vip3_7, OpenIabHelper.NAME_GOOGLE, vip3_7)
                .mapSku(vip3_30, OpenIabHelper.NAME_GOOGLE, vip3_30)
                .mapSku(vip3_90, OpenIabHelper.NAME_GOOGLE, vip3_90)
                .mapSku(vip4_7, OpenIabHelper.NAME_GOOGLE, vip4_7)
                .mapSku(vip4_30, OpenIabHelper.NAME_GOOGLE, vip4_30)
                .mapSku(vip4_90, OpenIabHelper.NAME_GOOGLE, vip4_90)
        ;
    }
}
