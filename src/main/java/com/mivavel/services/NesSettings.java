package com.mivavel.services;

import android.provider.Settings;

/**
 * Key names for NES settings and system properties.
 */
public final class NesSettings {
    /**@hide*/
    public static final class NesGlobal extends Settings.NameValueTable {

        /**
         * Global start application that start certain application when boot
         */
        public static final String GLOBAL_START_APPLICATION = "global_start_application";

        /**
         * Router wifi state
         */
        public static final String ROUTER_WIFI_STATE = "router_wifi_state";

        /**
         * Router wifi ssid
         */
        public static final String ROUTER_WIFI_SSID = "router_wifi_ssid";

        /**
         * Router wifi password
         */
        public static final String ROUTER_WIFI_PASSWORD = "router_wifi_password";

        /**
         * Router device version
         */
        public static final String ROUTER_DEVICE_VERSION = "router_device_version";

        /**
         * Router configuration version
         */
        public static final String ROUTER_CONFIGURATION_VERSION = "router_configuration_version";

        /**
         * Router IMEI
         */
        public static final String ROUTER_IMEI = "router_imei";

        /**
         * Router MAC address
         */
        public static final String ROUTER_MAC_ADDRESS = "router_mac_address";
    }

    /**
     * The persist. prefix makes Android keep this property across reboots.
     */
    public static final class NesProperty {
        /**
         * Continuously print the log
         */
        public static final String GLOBAL_PRINT_LOG = "persist.sys.nes.print.log";
    }
}
