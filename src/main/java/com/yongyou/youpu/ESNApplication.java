package com.yongyou.youpu;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

/**
 * The app's Application class, named in the manifest.
 */
public class ESNApplication extends ESNBaseApplication {
}
