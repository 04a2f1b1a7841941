package com.almevel.mumuclass.lib_common.entity;

/**
 * The question groups of an exercise set: the type code the server uses in operTypes, the group's
 * title and its place in the fixed group order.
 */
public enum QuestionOptype {

    SINGlE("QT001", "单选题", 1),
    MULTI("QT002", "多选题", 2),
    JUDGB("QT004", "判断题", 3),
    BLANK("QT003", "填空题", 4),
    MATCHING("QT009", "匹配题", 5),
    CLOZEFILLING("QT006", "完形填空", 6),
    COMPLEX("QT008", "复合题", 7),
    SUBJECTIVE("QT005", "解答题", 8);

    private final String type;
    private final String typeName;
    private final int sort;

    QuestionOptype(String type, String typeName, int sort) {
        this.type = type;
        this.typeName = typeName;
        this.sort = sort;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getSort() {
        return sort;
    }

    /**
     * The group of a type code, or null for an unknown code. QT007 (subjective blanks) groups with
     * the blanks and QT010 with the matching questions, as ExercisesGroupingUtils.getBeansType does.
     */
    public static QuestionOptype fromType(String type) {
        if (type == null) {
            return null;
        }
        String code = type.trim();
        if ("QT007".equals(code)) {
            return BLANK;
        }
        if ("QT010".equals(code)) {
            return MATCHING;
        }
        for (QuestionOptype optype : values()) {
            if (optype.type.equals(code)) {
                return optype;
            }
        }
        return null;
    }
}
