/*
 * Extends AppConfig with a static location package name setting.
 */
package com.drarelin.wallet;

import org.zw.android.framework.app.AppConfig;

public class WalletConfig extends AppConfig {

	public static String locationPackage = "com.pony.location";

}
