/*
 * Checks the homework basket's grouping, numbering and scoring through its getInstence instance.
 * Each test first calls clearRecords and then init, so it does not depend on what an earlier test
 * added. q builds a question bean by parsing JSON, with one subquestion per extra type.
 * addToBasket puts the bean in its type's group, gives it a number and, if it has no score, a
 * default score. Counts, shown numbers, lookups and totals are then read back from the basket. The
 * last test checks Num2ChineseUtils on its own.
 */
package com.almevel.test.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almevel.mumuclass.lib_common.entity.ResQuestionListBean;
import com.almevel.mumuclass.lib_common.entity.ResQuestionListBeans;
import com.almevel.mumuclass.lib_common.utils.ExercisesGroupingUtils;
import com.almevel.mumuclass.lib_common.utils.JsonUtils;
import com.almevel.mumuclass.lib_common.utils.Num2ChineseUtils;
import com.almevel.test.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework basket (ExercisesGroupingUtils): how questions are grouped, numbered and scored
 * when a teacher adds them, and the Chinese group numbers the basket screens show.
 */
public class BasketRulesTest extends AppTest {

    private final ExercisesGroupingUtils basket = ExercisesGroupingUtils.getInstence();

    @Before
    public void emptyBasket() {
        // The second test shows that init also undoes a per-type score set with setTitleScore.
        basket.clearRecords();
        basket.init();
    }

    /** A question as the question server sends it. */
    private static ResQuestionListBean q(String id, String type, String... subTypes) {
        StringBuilder subs = new StringBuilder();
        for (int i = 0; i < subTypes.length; i++) {
            // For q("C", "QT008", "QT001", "QT003") this gives
            // {"questionId":"C-1","filterType":"QT001"},{"questionId":"C-2","filterType":"QT003"},
            // with a comma only between entries.
            subs.append(i == 0 ? "" : ",").append("{\"questionId\":\"").append(id).append("-").append(i + 1)
                    .append("\",\"filterType\":\"").append(subTypes[i]).append("\"}");
        }
        return JsonUtils.objectFromJson("{\"id\":\"" + id + "\",\"questionId\":\"" + id + "\",\"filterType\":\"" + type
                + "\",\"subQuestions\":[" + subs + "]}", ResQuestionListBean.class);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        // Each entry is a group's title followed by its size, so two QT001 questions read "单选题2".
        for (ResQuestionListBeans g : basket.getBasketList()) out.add(g.getTitle() + g.getmDatas().size());
        return out;
    }

    @Test
    public void questionsJoinTheirTypeGroupInTheFixedOrderAndAreNumberedThroughComposites() {
        ResQuestionListBean answer = q("A", "QT005");
        ResQuestionListBean single1 = q("S1", "QT001");
        ResQuestionListBean single2 = q("S2", "QT001");
        ResQuestionListBean complex = q("C", "QT008", "QT001", "QT003", "QT005");
        ResQuestionListBean judge = q("J", "QT004");
        for (ResQuestionListBean b : List.of(answer, single1, single2, complex, judge)) basket.addToBasket(b);

        // Groups follow a fixed type order, not the order added: the 解答题 question added first
        // comes last.
        assertEquals(List.of("单选题2", "判断题1", "复合题1", "解答题1"), titles());
        // The bean's own number is set in the order added, apart from the group order.
        assertEquals("numbered in the order added", List.of("1", "2", "3", "4", "5"), List.of(answer.getQuestionNum(),
                single1.getQuestionNum(), single2.getQuestionNum(), complex.getQuestionNum(), judge.getQuestionNum()));
        assertEquals(5, basket.getBasketGroupCount());
        // Five questions count as 7 because the composite counts its three parts: 4 + 3.
        assertEquals("a composite counts its parts", 7, basket.getBasketCount());
        // the numbers shown follow the groups, the composite's parts taking one each
        assertEquals(3, basket.getQuestionNum(judge));
        assertEquals(5, basket.getQuestionNum(complex.getSubQuestions().get(1)));
        assertEquals(7, basket.getQuestionNum(answer));
        // A freshly built bean with the same ids is found, so the lookup does not depend on the
        // instance added.
        assertTrue(basket.containsKey(q("S2", "QT001")));

        // The removal takes the question's id and reports whether anything was removed, so
        // repeating it gives false.
        assertTrue(basket.removeFromBasket("J"));
        assertFalse(basket.removeFromBasket("J"));
        assertEquals("an emptied group goes", List.of("单选题2", "复合题1", "解答题1"), titles());
        // With 判断题 gone the numbers close up: 1–2, then the parts 3–5, then the answer question at
        // 6.
        assertEquals(6, basket.getQuestionNum(answer));
        assertFalse(basket.containsKey(judge));
    }

    @Test
    public void unscoredQuestionsTakeTheirTypesDefaultAndCompositesTheSumOfTheirParts() {
        ResQuestionListBean single = q("S", "QT001");
        ResQuestionListBean answer = q("A", "QT005");
        ResQuestionListBean matching = q("M", "QT009");
        ResQuestionListBean complex = q("C", "QT008", "QT001", "QT003", "QT005");
        ResQuestionListBean cloze = q("Z", "QT006", "QT001", "QT001", "QT001", "QT001");
        ResQuestionListBean scored = q("J", "QT004");
        scored.setScoreTotal(3);
        for (ResQuestionListBean b : List.of(single, answer, matching, complex, cloze, scored)) basket.addToBasket(b);

        // The unscored defaults read here are 2 for single choice and 5 for an answer question.
        assertEquals(2f, single.getScoreTotal(), 0);
        assertEquals(5f, answer.getScoreTotal(), 0);
        assertEquals("a matching question takes the matching default", 2f, matching.getScoreTotal(), 0);
        assertEquals("2 + 2 + 5", 9f, basket.getComplexScore(complex), 0);
        assertEquals("one point a blank", 4f, basket.getComplexScore(cloze), 0);
        assertEquals(1f, cloze.getSubQuestions().get(0).getScoreTotal(), 0);
        assertEquals("a given score is kept", 3f, scored.getScoreTotal(), 0);
        // The total counts each question's score, and a composite counts as the sum of its parts:
        // 2 + 5 + 2 + 9 + 4 + 3 = 25.
        assertEquals(2 + 5 + 2 + 9 + 4 + 3, basket.getTotalScorce(), 0);

        // the teacher's per-type score is used for the next question of that type, until init()
        ResQuestionListBeans choice = new ResQuestionListBeans("单选题");
        // The score change is keyed by the type string "choiceScore", not by the title passed to
        // the constructor.
        choice.setType("choiceScore");
        choice.setScore(4);
        basket.setTitleScore(choice);
        ResQuestionListBean next = q("S9", "QT001");
        basket.addToBasket(next);
        assertEquals(4f, next.getScoreTotal(), 0);
        basket.init();
        ResQuestionListBean after = q("S10", "QT001");
        basket.addToBasket(after);
        // After init, the next single-choice question is back at the default of 2.
        assertEquals(2f, after.getScoreTotal(), 0);
    }

    @Test
    public void groupNumbersAreWrittenInChinese() {
        // The cases cover an inner zero (1005 gives 一千零五), 10–19 without a leading 一, the 万
        // boundary, and zeros across it (10005, 10010).
        String[] want = {"零", "一", "十", "十二", "二十", "一百一十", "一千零五", "一万零五", "一万零一十", "十五万"};
        int[] nums = {0, 1, 10, 12, 20, 110, 1005, 10005, 10010, 150000};
        for (int i = 0; i < nums.length; i++) {
            assertEquals(String.valueOf(nums[i]), want[i], Num2ChineseUtils.numberToChinese(nums[i]));
        }
    }
}
