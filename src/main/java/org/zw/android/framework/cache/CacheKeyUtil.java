/*
 * Builds two cache keys. hashKeyForDisk turns any string into 32 lowercase hex digits.
 * getCacheFullKey extends a key with the option's size and suffix, so one url decoded two ways
 * gets two memory entries.
 */
package org.zw.android.framework.cache;

import java.security.MessageDigest;

/**
 * Cache keys: the disk key is the MD5 hex of the url, which DiskLruCache accepts as a file name;
 * the memory key adds the option fields that change the decoded bitmap.
 */
public final class CacheKeyUtil
{
    private CacheKeyUtil()
    {
    }

    public static String hashKeyForDisk(String key)
    {
        try
        {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes("UTF-8")))
            {
                // OR-ing 0x100 forces three hex digits, and substring(1) drops the leading 1 but
                // keeps the zero pad: byte 0x0A gives 10a, then 0a.
                sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
            }
            return sb.toString();
        }
        catch (Exception e)
        {
            // Used if MD5 or UTF-8 is unavailable; the decimal hash code can be negative and can
            // collide.
            return String.valueOf(key.hashCode());
        }
    }

    /**
     * A null option counts as ImageOption.defOption, which fetchImage uses in its place.
     */
    public static String getCacheFullKey(String key, ImageOption option)
    {
        if (option == null)
        {
            option = ImageOption.defOption;
        }
        final StringBuilder sb = new StringBuilder(key);
        // Example: key k with width 100 and height 50 gives k_100x50, and suffix round makes it
        // k_100x50_round.
        sb.append('_').append(option.getWidth()).append('x').append(option.getHeight());
        if (option.getSuffix() != null)
        {
            sb.append('_').append(option.getSuffix());
        }
        return sb.toString();
    }
}
