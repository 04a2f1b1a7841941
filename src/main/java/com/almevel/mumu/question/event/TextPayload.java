package com.almevel.mumu.question.event;

/**
 * 携带文本的事件
 */
public class TextPayload {

    /** 文本内容 */
    private String text;

    /**
     * The no-arg form leaves text null, so getText can return null.
     */
    public TextPayload() {
    }

    /**
     * 构造方法：创建一个携带文本数据的事件
     *
     * @param text 要传递的文本
     */
    public TextPayload(String text) {
        this.text = text;
    }

    /**
     * 获取文本内容
     *
     * @return 文本字符串
     */
    public String getText() {
        return text;
    }
}
