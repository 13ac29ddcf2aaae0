/*
 * Process-wide singleton holding the logged-in user and the product configuration. The user is
 * persisted as JSON under "_uj" and restored by loadUser(); clearUser() empties that entry. The
 * product config lives in memory with a sort classify prepended, while its raw JSON is cached
 * under "_config". getParamLabels() turns stored parameter values into display titles using that
 * config.
 */
package com.drarelin.wallet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drarelin.wallet.api.ResponseParser;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.ProductConfig;
import com.drarelin.wallet.entity.ProductConfig.ParamClassify;
import com.drarelin.wallet.entity.ProductConfig.ParamItem;
import com.drarelin.wallet.entity.UserEntity;

import org.zw.android.framework.app.AppPreferences;
import org.zw.android.framework.util.StringUtils;

public final class UserSession {

	private static UserSession instance;
	private Context context;
	private UserEntity user;
	private AppPreferences prefs;
	private ProductConfig productConfig;
	
	private UserSession(Context context) {
		this.context = context;
		prefs = AppPreferences.getPreferences();
	}

	/**
	 * Only the first call's context is kept; later calls return the same instance whatever they
	 * pass.
	 */
	public static UserSession obtain(Context context) {
		if (instance == null)
			instance = new UserSession(context);
		return instance;
	}
	
	public static UserSession getInstance() {
		return instance;
	}
	
	/**
	 * Finds the classify whose key equals paramcode and, for each value in order, appends the
	 * titles of matching sub items, joined by commas. For example, "1,3" under key orderBy yields
	 * the titles of items 1 and 3. The fallback is returned when the config or value is null or
	 * nothing matches.
	 */
	public String getParamLabels(String paramcode, String paramValue){
		String value = "\u65e0";//无		
		if(productConfig != null && paramValue != null){
			StringBuilder label = new StringBuilder();
			String []values = null;
			// A comma at index 0 does not trigger a split, so such a string is matched as one
			// whole value.
			if(paramValue.indexOf(",")>0)
				values = paramValue.split(",");
			else
				values = new String[]{paramValue};
			for(ParamClassify pc : productConfig.getDatas()){
				if(paramcode.equals(pc.getKey())){
					for(String v : values){
						for(ParamItem pi : pc.getSub()){
							if(v.equals(pi.getValue())){
								if(label.length() > 0)
									label.append(",");
								label.append(pi.getTitle());
							}
						}
					}
				}
			}
			value = label.length()>0?label.toString():"\u65e0";
		}
		return value;
	}
	
	/**
	 * A null user is ignored. If serialization throws, the in-memory user is still replaced but
	 * the stored JSON keeps its old value.
	 */
	public void saveUser(UserEntity user) {
		if(user != null){
			this.user = user;
			try {
				String json = ResponseParser.toJson(user);
				prefs.putString("_uj", json);
			} catch (Exception exception) {
			}
		}
		
	}
	
	public void saveProductConfig(String jsonStr, ProductConfig config) {
		if (config != null) {
			this.productConfig = config; 
	        // 排序
			ParamClassify orderBy = new ParamClassify();
			orderBy.setKey("orderBy");
			orderBy.setTitle("\u6392\u5e8f");//排序
			
			orderBy.getSub().add(new ParamItem("\u6309\u70ed\u95e8", "1"));//按热门
			orderBy.getSub().add(new ParamItem("\u6309\u65b0\u54c1", "2"));//按新品
			orderBy.getSub().add(new ParamItem("\u6309\u989d\u5ea6", "3"));//按额度
			orderBy.getSub().add(new ParamItem("\u7efc\u5408\u6392\u5e8f", "4"));//综合排序
			// Inserts at index 0 of the caller's config, so the sort classify comes first. The raw
			// JSON saved below does not contain it.
			config.getDatas().add(0, orderBy);
			if (jsonStr != null)
				prefs.putString("_config", jsonStr);
		}
	}

	public String getVersionName() {
		// Returned when the package cannot be found.
		String versionName = "0.0.0";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pa = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pa.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	public String getBaseUrl() {
		return System.getProperty("wallet.baseUrl", "https://api.example");
	}

	public UserSession loadUser() {
		try {
			String json = prefs.getString("_uj");
			// The empty string written by clearUser() leads here to a null user. A parse exception
			// leaves the previous user in place.
			if (!StringUtils.isEmpty(json)) {
				user = ResponseParser.parseUser(json);
			} else {
				user = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return this;
	}

	public UserSession initServices() {
		WalletApi.loadProductConfig();
		return this;
	}

	public UserSession prepare() {
		return this;
	}

	/**
	 * Both getters return an empty string rather than null when no user is loaded.
	 */
	public String getToken() {
		return user != null?user.getToken():"";
	}
	
	public String getUserId() {
		return user != null?String.valueOf(user.getId()):"";
	}

	public UserEntity getUser() {
		return user;
	}

	public void clearUser() {
		user = null;
		// Writes an empty string instead of removing the key; loadUser() treats that as logged
		// out.
		prefs.putString("_uj", "");
	}
	
	public String getConfigJson() {
		return prefs.getString("_config");
	}

	public ProductConfig getProductConfig() {
		return productConfig;
	}

}
