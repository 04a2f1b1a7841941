/*
 * Holds a static, shared, mutable map from question-type codes to their display names. Any code
 * can overwrite an entry; resetTypeNames restores all five defaults and resetTypeName restores
 * one.
 */
package com.almevel.mumu_view.data;

import java.util.HashMap;
import java.util.Map;

/**
 * 题型信息
 */

public class QuestionTypeNames {
    /**
     * Double-brace initialization: an anonymous HashMap subclass fills itself in its instance
     * initializer.
     */
    public static Map<String, String> typeNames = new HashMap<String, String>() {
        {
            put("QT001", "单选题");
            put("QT002", "多选题");
            put("QT004", "判断题");
            put("QT003", "填空题");
            put("QT005", "解答题");
        }
    };

    public static void resetTypeNames() {
        typeNames.put("QT001", "单选题");
        typeNames.put("QT002", "多选题");
        typeNames.put("QT004", "判断题");
        typeNames.put("QT003", "填空题");
        typeNames.put("QT005", "解答题");
    }

    /**
     * Keys other than the five listed leave the map untouched. A null key throws
     * NullPointerException from the string switch.
     */
    public static void resetTypeName(String typeKey) {
        switch (typeKey) {
            case "QT001":
                typeNames.put("QT001", "单选题");
                break;
            case "QT002":
                typeNames.put("QT002", "多选题");
                break;
            case "QT004":
                typeNames.put("QT004", "判断题");
                break;
            case "QT003":
                typeNames.put("QT003", "填空题");
                break;
            case "QT005":
                typeNames.put("QT005", "解答题");
                break;
        }
    }
}
