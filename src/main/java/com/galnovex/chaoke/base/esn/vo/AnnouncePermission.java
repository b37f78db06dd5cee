package com.galnovex.chaoke.base.esn.vo;

/**
 * What the member may do with announcements. Held by UserInfoManager and handed back.
 */
public class AnnouncePermission {
}
