/*
 * Looks up a bank name from the first six characters of a card number, using a JSON map read from
 * the bankCard.json asset. The singleton holds the map: onOpen must run before getBankName can
 * return anything, and onDestroy drops the map, so lookups return null until onOpen runs again.
 */
package com.sc.hexin.tool.utill;

import android.text.TextUtils;

import com.sc.hexin.tool.HeXinKit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardManagerKit {

    private static volatile BankCardManagerKit instance;

    private JSONObject jsonObject;

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static BankCardManagerKit getInstance() {
        if (null == instance) {
            synchronized (BankCardManagerKit.class) {
                if (null == instance) instance = new BankCardManagerKit();
            }
        }
        return instance;
    }

    /**
     * 释放银行卡数据
     */
    public void onDestroy() {
        if (null != jsonObject) {
            jsonObject = null;
        }
    }

    /**
     * 获取银行卡信息
     *
     * @param cardId 银行卡号
     * @return 银行名称
     */
    public String getBankName(String cardId) {
        if (TextUtils.isEmpty(cardId)) {
            return null;
        }

        if (cardId.length() < 6) {
            return null;
        }

        // The key is the six-character prefix, so "6222021234567890" gives "622202"; an absent key
        // or an unloaded map returns null.
        String cardBinNumber = cardId.substring(0, 6);
        if (null != jsonObject && jsonObject.has(cardBinNumber)) {
            return jsonObject.optString(cardBinNumber);
        }
        return null;
    }

    public void onOpen() {
        StringBuilder stringBuilder = new StringBuilder();

        // Lines are joined without newlines; on a read error the stack trace is printed and any
        // text read so far is still parsed.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(HeXinKit.getContext().getAssets().open("bankCard.json")))) {
            String data;
            while ((data = bufferedReader.readLine()) != null) {
                stringBuilder.append(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Empty input or a parse failure leaves any earlier map in place.
        if (TextUtils.isEmpty(stringBuilder)) {
            return;
        }

        try {
            jsonObject = new JSONObject(String.valueOf(stringBuilder));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
