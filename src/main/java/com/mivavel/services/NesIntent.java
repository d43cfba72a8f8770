package com.mivavel.services;

/**
 * Intent actions and permissions for NES system broadcasts
 * 
 *@hide
 */
public final class NesIntent {
    /**
     *Broadcast global button
     */
    public static final String ACTION_NES_GLOBAL_BUTTON = "com.mivavel.intent.action.NES_GLOBAL_BUTTON";

    /**
     *Broadcast reboot router
     */
    public static final String ACTION_NES_REBOOT_ROUTER = "com.mivavel.intent.action.NES_REBOOT_ROUTER";

   /**
    * Broadcast asking the router to factory reset.
    */
   public static final String ACTION_NES_FACTORY_RESET_ROUTER = "com.mivavel.intent.action.NES_FACTORY_RESET_ROUTER";

    /**
     *Broadcast the state of router is changed
     */
    public static final String ACTION_NES_ROUTER_STATE_CHANGED = "com.mivavel.intent.action.NES_ROUTER_STATE_CHANGED";

   /**
    * Broadcast carrying router settings to apply.
    */
   public static final String ACTION_NES_SET_ROUTER_SETTINGS = "com.mivavel.intent.action.NES_SET_ROUTER_SETTINGS";


   /**
    * Broadcast requesting a remote firmware update.
    */
   public static final String ACTION_NES_REMOTE_FIRMWARE_UPDATE = "com.mivavel.intent.action.NES_REMOTE_FIRMWARE_UPDATE";

   /**
    * The action string says NES_GLOBAL_LOG_STATE_CHANGED while the constant name adds OUTPUT;
    * receivers match on the string.
    */
   public static final String ACTION_NES_GLOBAL_LOG_OUTPUT_STATE_CHANGED = "com.mivavel.intent.action.NES_GLOBAL_LOG_STATE_CHANGED";

    /**
     * Permission names that senders and receivers of these broadcasts declare.
     */
    public static final class NesPermission {
        /**
         *Permission to receive NES global key events
         */
        public static final String RECEIVE_NES_GLOBAL_KEYEVENT = "com.mivavel.permission.RECEIVE_NES_GLOBAL_KEYEVENT";

        /**
         *Permission to receive NES system broadcasts
         */
        public static final String RECEIVE_NES_SYSTEM_BROADCAST = "com.mivavel.permission.RECEIVE_NES_SYSTEM_BROADCAST";

    }//end of NesPermission

}
