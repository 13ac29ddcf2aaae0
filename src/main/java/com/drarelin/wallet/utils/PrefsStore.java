/*
 * Wraps one SharedPreferences file with string and boolean get and put helpers that ignore blank
 * keys. The single-argument constructor opens the private "userInfo" file. Both constructors
 * create one Editor, which every put reuses and commits synchronously.
 */
package com.drarelin.wallet.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PrefsStore {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private final int mode = Context.MODE_PRIVATE;

    public PrefsStore(Context context){
        this(context, "userInfo", Context.MODE_PRIVATE);
    }

    @SuppressLint("CommitPrefEdits")
    public PrefsStore(Context context, String prefsName, int mode){
        prefs = context.getSharedPreferences(prefsName, mode);
        editor = prefs.edit();
    }

    public String getString(String name){
        if(BlankChecker.isBlank(name)){
            return null;
        }
        return prefs.getString(name, null);
    }

    public void putString(String name, String value){
        if(BlankChecker.isBlank(name)){
            return;
        }
        // A blank value deletes the key instead of storing it, so a later getString returns null.
        if(BlankChecker.isBlank(value)){
            editor.remove(name).commit();
            return;
        }
        editor.putString(name, value);
        editor.commit();
    }

    public void putBoolean(String name, boolean value){
        if(BlankChecker.isBlank(name)){
            return;
        }
        editor.putBoolean(name, value);
        editor.commit();
    }

    public String getStringOrDefault(String name, String defaultStr){
        // Unlike getBooleanOrDefault, a blank name returns null here rather than defaultStr.
        if(BlankChecker.isBlank(name)){
            return null;
        }
        return prefs.getString(name, defaultStr);
    }

    public boolean getBooleanOrDefault(String name, boolean defaultBool){
        // A blank name returns defaultBool without reading the file.
        if(BlankChecker.isBlank(name)){
            return defaultBool;
        }
        return prefs.getBoolean(name, defaultBool);
    }

}
