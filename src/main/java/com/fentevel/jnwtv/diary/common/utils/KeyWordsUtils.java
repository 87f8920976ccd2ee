package com.fentevel.jnwtv.diary.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 将关键字转化list
 */
public class KeyWordsUtils {
    /**
     * Splits on the literal "&lt;". Null gives an empty ArrayList; otherwise Arrays.asList returns
     * a fixed-size list that rejects add and remove.
     */
    public static List<String> getKeyWords(String str) {
        List<String> keyWords = new ArrayList<>();
        if (str != null) {
            String[] keywords = str.split("&lt;");
            keyWords = Arrays.asList(keywords);
        }
        return keyWords;
    }
}
