package com.galnovex.chaoke.base.esn.vo;

/**
 * The settings of the space's QR codes. Held by UserInfoManager and handed back.
 */
public class QrcodeConfiguredParams {
}
