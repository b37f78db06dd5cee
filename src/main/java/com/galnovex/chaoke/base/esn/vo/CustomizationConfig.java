package com.galnovex.chaoke.base.esn.vo;

/**
 * The space's customization settings. Held by UserInfoManager and handed back.
 */
public class CustomizationConfig {
}
