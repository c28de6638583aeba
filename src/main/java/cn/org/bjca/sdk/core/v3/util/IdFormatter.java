/*
 * Marks 32-character ids with separators and reverses them; any other input gives an empty string.
 */
package cn.org.bjca.sdk.core.v3.util;

import android.text.TextUtils;

 public abstract class IdFormatter {
    public static final String[] SEPARATORS = {"y","w","q"};


    public static String formatId(String id){
        if(!TextUtils.isEmpty(id) && id.length() == 32){
            StringBuilder idBuilder = new StringBuilder(id);
            for (int i = 0 ; i < SEPARATORS.length; i++){
                // Positions 8, 13 and 18 count earlier insertions, splitting the id 8-4-4-16 into
                // 35 characters.
                idBuilder.insert(8 + 5 * i, SEPARATORS[i]);
            }
            idBuilder.reverse();
            return idBuilder.toString();
        }else{
            return "";
        }
    }
}
