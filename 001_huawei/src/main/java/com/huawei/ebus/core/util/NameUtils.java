/*
 * Splits names into words and joins words back in mixed case, so that names in other styles can be
 * mapped to Java bean names.
 */
package com.huawei.ebus.core.util;

import java.util.ArrayList;
import java.util.List;

import javax.lang.model.SourceVersion;

/**
 * 名称转换工具类，用于由xml或下划线风格的名称找到java bean的属性方法
 *
 */
public class NameUtils {

    /**
     * 是否为合法的java标识符（关键字不是）
     */
    public static boolean isJavaIdentifier(String name) {
        // isIdentifier alone accepts keywords such as class, which is why the second test is
        // needed.
        return SourceVersion.isIdentifier(name) && !SourceVersion.isKeyword(name);
    }

    /**
     * 把名称拆分为单词：在标点处、小写到大写处、连续大写后接小写处断开，如 user_name、userName、XMLName
     */
    public static List<String> toWordList(String name) {
        List<String> words = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                addWord(words, word);
                continue;
            }
            // An uppercase char starts a new word when it follows a char that is not uppercase, or
            // when it is the last capital of a run before a lowercase letter. In XMLName, N is
            // followed by lowercase a, giving XML and Name.
            if (word.length() > 0 && Character.isUpperCase(c)) {
                char prev = name.charAt(i - 1);
                boolean nextLower = i + 1 < name.length() && Character.isLowerCase(name.charAt(i + 1));
                if (!Character.isUpperCase(prev) || nextLower) {
                    addWord(words, word);
                }
            }
            word.append(c);
        }
        addWord(words, word);
        return words;
    }

    private static void addWord(List<String> words, StringBuilder word) {
        if (word.length() > 0) {
            words.add(word.toString());
            word.setLength(0);
        }
    }

    /**
     * 把单词连成混合大小写的名称
     *
     * @param words 单词
     * @param startUpper 首字母是否大写
     */
    public static String toMixedCaseName(List<String> words, boolean startUpper) {
        StringBuilder sb = new StringBuilder();
        for (String word : words) {
            // Only the first char of each word changes case and the rest is copied, so [XML, Name]
            // with startUpper false gives xMLName. An empty word would fail at charAt(0), but
            // toWordList never produces one.
            boolean upper = sb.length() > 0 || startUpper;
            sb.append(upper ? Character.toUpperCase(word.charAt(0)) : Character.toLowerCase(word.charAt(0)));
            sb.append(word, 1, word.length());
        }
        return sb.toString();
    }
}
