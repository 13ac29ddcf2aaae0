/*
 * Reads the server's JSON envelope, an object with code, msg and data members, and turns its data
 * part into entity objects. The envelope readers parse the text with org.json and, when parsing
 * fails, fall back to a fixed value or to the raw input. The typed parse methods first pull out
 * data, then map it with DataWrapperJson, and return null on any exception instead of throwing. A
 * separate shared formatter groups the digits of integers.
 */
package com.drarelin.wallet.api;

import com.google.gson.reflect.TypeToken;
import com.drarelin.wallet.entity.AdvertEntity;
import com.drarelin.wallet.entity.ApplyRecordEntity;
import com.drarelin.wallet.entity.BannerEntity;
import com.drarelin.wallet.entity.LatestEntity;
import com.drarelin.wallet.entity.ProductConfig;
import com.drarelin.wallet.entity.ProductEntity;
import com.drarelin.wallet.entity.UserEntity;
import com.drarelin.wallet.entity.VersionBean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONObject;
import org.zalvoria.lib.net.impl.DataWrapperJson;

/**
 * Json解析器
 */
public final class ResponseParser {

    //*************************************************
    // Constants
    //*************************************************

    final static DecimalFormat numberFormat = (DecimalFormat) DecimalFormat.getInstance();

    static {
        // Grouping by three turns 1234567 into 1,234,567 where the default locale's separator is a
        // comma; the separator itself comes from that locale.
        numberFormat.setGroupingSize(3);
    }

    public static String formatNumber(int number) {
        try {
            return numberFormat.format(number);
        } catch (Exception e) {
            // Any formatting failure falls back to the plain decimal text of the number.
            return String.valueOf(number);
        }
    }

    public static String toJson(Serializable serializable) {
        return DataWrapperJson.toJsonString(serializable);
    }

    /**
     * 当{"code":1,"data":[{"url":"...."}],"msg":"...."}
     */
    public static String extractData(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // The data member comes back as text, so an array or object is returned as JSON source
            // ready for a second parse.
            return jsonObject.getString("data");
        } catch (Exception ignored) {
        }
        // A non-object input or a missing data key returns the whole input unchanged, which the
        // typed parsers then try to map as is.
        return jsonData;
    }

    public static UserEntity parseUser(String jsonData) {
        // Unlike parseUserResult, this maps the whole input without checking code or pulling out
        // data.
        return DataWrapperJson.jsonToObject(jsonData, UserEntity.class);
    }

    public static boolean isSuccess(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // Only an integer code of exactly 1 counts as success; a missing code, a non-JSON body
            // or any other parse failure gives false.
            return jsonObject.getInt("code") == 1;
        } catch (Exception ignored) {
        }
        return false;
    }

    public static String getMessage(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            return jsonObject.getString("msg");
        } catch (Exception ignored) {
        }
        // Falling back to the raw input means a non-JSON body, such as an HTML error page, becomes
        // the message text itself.
        return jsonData;
    }

    public static int getCode(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            return jsonObject.getInt("code");
        } catch (Exception ignored) {
        }
        // -2 is returned whenever the body cannot be read as an object with an integer code
        // member.
        return -2;
    }

    public static ArrayList<BannerEntity> parseBanners(String jsonData) {
        try {
            String data = extractData(jsonData);
            // The anonymous TypeToken subclass keeps the generic list type, so Gson builds each
            // element as a BannerEntity; the other list parsers follow the same pattern.
            return (ArrayList<BannerEntity>) DataWrapperJson.jsonToType(data, new TypeToken<ArrayList<BannerEntity>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null here means the data part was missing or malformed; the WalletApi callers still wrap
        // it in a success result, so listeners must accept a null list.
        return null;
    }

    public static ArrayList<AdvertEntity> parseAdverts(String jsonData) {
        try {
            String data = extractData(jsonData);
            return (ArrayList<AdvertEntity>) DataWrapperJson.jsonToType(data, new TypeToken<ArrayList<AdvertEntity>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static UserEntity parseUserResult(String jsonData) {
        try {
            // The code is checked again here, so null comes back both for a failed envelope and
            // for a data part that does not map to a user.
            if (isSuccess(jsonData)) {
                return DataWrapperJson.jsonToObject(extractData(jsonData), UserEntity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<ProductEntity> parseProducts(String jsonData) {
        try {
            String data = extractData(jsonData);
            return (ArrayList<ProductEntity>) DataWrapperJson.jsonToType(data, new TypeToken<ArrayList<ProductEntity>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ProductConfig parseProductConfig(String jsonData) {
        try {
            // The whole input is mapped, not its data member, so the config fields are read from
            // the top level of the response.
            return (ProductConfig) DataWrapperJson.jsonToType(jsonData, new TypeToken<ProductConfig>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ProductEntity parseProductDetail(String jsonData) {
        try {
            String data = extractData(jsonData);
            // Data is mapped as a single object here, not a list.
            return DataWrapperJson.jsonToObject(data, ProductEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<LatestEntity> parseLatestApplies(String jsonData) {
        try {
            String data = extractData(jsonData);
            return (ArrayList<LatestEntity>) DataWrapperJson.jsonToType(data, new TypeToken<ArrayList<LatestEntity>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<ApplyRecordEntity> parseApplyRecords(String jsonData) {
        try {
            String data = extractData(jsonData);
            return (ArrayList<ApplyRecordEntity>) DataWrapperJson.jsonToType(data, new TypeToken<ArrayList<ApplyRecordEntity>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static VersionBean parseVersion(String jsonData) {
        try {
            String data = extractData(jsonData);
            // A null result still reaches checkNewVersion's caller as a success.
            return DataWrapperJson.jsonToObject(data, VersionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
