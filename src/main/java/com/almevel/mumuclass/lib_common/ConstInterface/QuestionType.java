package com.almevel.mumuclass.lib_common.ConstInterface;

/**
 * Codes are zero-padded "QT" strings. Compare them with equals, since "QT1" does not match
 * SINGLECHOOSE.
 */
public interface QuestionType {
    //单选题
    String SINGLECHOOSE = "QT001";
    //多选题
    String MUCHCHOOSE = "QT002";
    //填空题
    String BLANKS = "QT003";
    //对错题
    String RIGHT_OR_WRONG = "QT004";
    //主观题
    String SUBJECTIVE = "QT005";
    //完型填空
    String CLOZEFILLING = "QT006";
    //主观填空
    String SUBJECTIVE_BLANKS = "QT007";
    //复合题
    String COMPLEX = "QT008";
    //匹配题
    String MATCHING = "QT009";
    //分类排序
    String CLASSIFICATION = "QT010";

}
