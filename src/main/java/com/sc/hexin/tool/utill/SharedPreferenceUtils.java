/*
 * Reads and writes values in named Android SharedPreferences files through one shared instance.
 * Every public method first reopens the file named by fileName in MODE_PRIVATE from HeXinKit's
 * context and keeps it in the static mSharedPreferences field, then reads from it or edits it and
 * calls apply. A key must be read back with the same type it was written with. Doubles are stored
 * as their raw long bits. putData and getData pick a branch from the runtime class's simple name
 * and fall back to Gson JSON strings. putListData and getListData keep a list as one JSON array
 * string.
 */
package com.sc.hexin.tool.utill;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sc.hexin.tool.HeXinKit;

import java.util.LinkedList;

/**
 * sharePreference的工具类（支持存取类型 string,int,long,boolean,float,double及基本数据类型的List）
 */

public class SharedPreferenceUtils {
    /**
     * Reassigned by each storage method to the file named in that call, so it carries no meaning
     * from one call to the next.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferenceUtils instance;

    /**
     * Creates the instance on the first call; it holds no per-file state, so every file is reached
     * through the same object.
     */
    public static SharedPreferenceUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferenceUtils.class) {
                instance = new SharedPreferenceUtils();
            }
        }
        return instance;
    }

    /**
     * 数值型存取
     *
     * @param key   数值型key
     * @param value 数值型value值
     */
    public void putInt(String fileName, String key, int value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // on the same file right after sees the new value.
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    /**
     * 长整型存取
     *
     * @param key   长整型key
     * @param value 长整型value 需要在long类型后面加 L
     */
    public void putLong(String fileName, String key, long value) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putLong(key, value);
        edit.apply();
    }
    /**
     * Returns 0 when the key is absent; a key stored with another type makes SharedPreferences
     * throw ClassCastException.
     */
    public int getInt(String fileName, String key) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(key, 0);
    }

    public int getInt(String fileName, String key, int defaultValue) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public long getLong(String fileName, String key) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(key, 0L);
    }

    /**
     * 长整型取值
     *
     * @param key          长整型key
     * @param defaultValue 长整型value
     */
    public long getLong(String fileName, String key, long defaultValue) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 字符串型存取
     *
     * @param key   字符串型key
     * @param value 字符串型value值
     */
    public void putString(String fileName, String key, String value) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putString(key, value);
        edit.apply();
    }
    /**
     * Returns null when the key is absent.
     */
    public String getString(String fileName, String key) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return mSharedPreferences.getString(key, null);
    }

    /**
     * 字符型取值
     *
     * @param key          字符串型key
     * @param defaultValue 字符串型value
     */
    public String getString(String fileName, String key, String defaultValue) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * 布尔型存取
     *
     * @param key   布尔型key
     * @param value 布尔型value值
     */
    public void putBoolean(String fileName, String key, boolean value) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public boolean getBoolean(String fileName, String key, boolean defValue) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(key, defValue);
    }

    public boolean getBoolean(String fileName, String key) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(key, false);
    }

    public void putDouble(String fileName, String key, final double value) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = mSharedPreferences.edit();
        // Keeping all 64 bits as a long loses no precision; for example 1.5 is stored as the bit
        // pattern of 1.5 and comes back as exactly 1.5.
        edit.putLong(key, Double.doubleToRawLongBits(value));
        edit.apply();
    }

    /**
     * 拿到Double的原始值 doubleToRawLongBits 转Doule类型
     *
     * @param key
     */
    public double getDouble(String fileName, String key) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An absent key gives the bits 0L, which is 0.0.
        return Double.longBitsToDouble(mSharedPreferences.getLong(key, 0L));
    }

    /**
     * The default is a long that is read as raw bits, so a caller wanting 1.0 when absent must
     * pass Double.doubleToRawLongBits(1.0); passing 0 gives 0.0.
     */
    public double getDouble(String fileName, String key, final long defaultValue) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return Double.longBitsToDouble(mSharedPreferences.getLong(key, defaultValue));
    }

    /**
     * 移除某个key值已经对应的值
     *
     * @param key
     */
    public void remove(String fileName, String key) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // An empty key or one not in the file skips the edit, so nothing is written.
        if (isExist(fileName, key)) {
            SharedPreferences.Editor edit = mSharedPreferences.edit();
            edit.remove(key);
            edit.apply();
        }
    }

    private boolean isExist(String fileName, String key) {
        // A null or empty key returns false without opening the file.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return mSharedPreferences.contains(key);
    }

    /**
     * Picks how to store data from its runtime simple class name, so data must not be null,
     * because getClass would throw. Boolean, Long, Float, String and Integer go to the matching
     * typed put. Any other type is written as a Gson JSON string; for example a Double 2.5 takes
     * the default branch and is stored as the string "2.5". Returns true once the value is put
     * into the editor.
     */
    public boolean putData(String fileName, String key, Object data) {
        boolean result = false;
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        String type = data.getClass().getSimpleName();
        try {
            switch (type) {
                case "Boolean":
                    editor.putBoolean(key, (Boolean) data);
                    break;
                case "Long":
                    editor.putLong(key, (Long) data);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) data);
                    break;
                case "String":
                    editor.putString(key, (String) data);
                    break;
                case "Integer"://裝箱类型
                case "Int":
                    editor.putInt(key, (Integer) data);
                    break;
                default:
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    editor.putString(key, json);
                    break;
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a caught exception; then no new value was put, so nothing for the key
        // changes.
        editor.apply();
        return result;
    }

    /**
     * Picks the read from def's runtime class, so def must not be null and must match the type
     * stored under key. For other types, the stored JSON string is parsed back into def's class;
     * for example a Double def of 0.0 with "2.5" stored returns 2.5. A missing key returns def.
     * Any exception, such as a ClassCastException from a type mismatch or bad JSON, returns null
     * rather than def.
     */
    public Object getData(String fileName, String key, Object def) {
        Object obj = def;
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        String type = def.getClass().getSimpleName();
        try {
            switch (type) {
                case "Boolean":
                    obj = mSharedPreferences.getBoolean(key, (Boolean) def);
                    break;
                case "Long":
                    obj = mSharedPreferences.getLong(key, (Long) def);
                    break;
                case "Float":
                    obj = mSharedPreferences.getFloat(key, (Float) def);
                    break;
                case "String":
                    obj = mSharedPreferences.getString(key, (String) def);
                    break;
                case "Integer":
                case "Int":
                    obj = mSharedPreferences.getInt(key, (Integer) def);
                    break;
                default:
                    Gson gson = new Gson();
                    // A missing key reads as "", which keeps obj at def.
                    String json = mSharedPreferences.getString(key, "");
                    if (!json.equals("") && json.length() > 0) {
                        obj = gson.fromJson(json, def.getClass());
                    }
                    break;
            }
        } catch (Exception e) {
            obj = null;
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Picks one branch from the class of the first element only and casts every element to it. For
     * example the list "a","b" is stored as ["a","b"]. A list that mixes types throws
     * ClassCastException, which is caught before putString, so the key is left as it was and false
     * is returned.
     */
    public <T> boolean putListData(String fileName, String key, LinkedList<T> datas) {
        boolean result = false;
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        final JsonArray jsonArray = new JsonArray();
        // An empty list still overwrites the key with "[]", yet the method returns false.
        if (datas.size() <= 0) {
            editor.putString(key, jsonArray.toString());
            editor.apply();
            return false;
        } else {
            // This runs outside the try, so a null first element throws from getClass to the
            // caller.
            String type = datas.get(0).getClass().getSimpleName();
            try {
                switch (type) {
                    case "Boolean":
                        for (int i = 0; i < datas.size(); i++) {
                            jsonArray.add((Boolean) datas.get(i));
                        }
                        break;
                    case "Long":
                        for (int i = 0; i < datas.size(); i++) {
                            jsonArray.add((Long) datas.get(i));
                        }
                        break;
                    case "Float":
                        for (int i = 0; i < datas.size(); i++) {
                            jsonArray.add((Float) datas.get(i));
                        }
                        break;
                    case "String":
                        for (int i = 0; i < datas.size(); i++) {
                            jsonArray.add((String) datas.get(i));
                        }
                        break;
                    case "Integer":
                        for (int i = 0; i < datas.size(); i++) {
                            jsonArray.add((Integer) datas.get(i));
                        }
                        break;
                    default:
                        Gson gson = new Gson();
                        for (int i = 0; i < datas.size(); i++) {
                            // toJsonTree keeps each object as a nested JSON element, so
                            // getListData can decode it element by element.
                            jsonArray.add(gson.toJsonTree(datas.get(i)));//加JsonElement 类型
                        }
                        break;
                }
                editor.putString(key, jsonArray.toString());
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        editor.apply();
        return result;
    }

    /**
     * Decodes each element of the stored JSON array into clzss; for example "[1,2]" with
     * Integer.class gives a list holding 1 and 2. A missing key gives an empty list. JSON that is
     * not an array throws IllegalStateException from getAsJsonArray, which is not caught here.
     */
    public <T> LinkedList<T> getListData(String fileName, String key, Class<T> clzss) {
        mSharedPreferences = HeXinKit.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        LinkedList<T> datas = new LinkedList();
        String json = mSharedPreferences.getString(key, "");
        if (!json.equals("") && json.length() > 0) {
            Gson gson = new Gson();
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
                datas.add(gson.fromJson(jsonElement, clzss));
            }
        }
        return datas;
    }
}
