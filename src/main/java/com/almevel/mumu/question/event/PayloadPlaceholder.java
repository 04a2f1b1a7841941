package com.almevel.mumu.question.event;

/**
 * 不携带数据的事件
 */
public class PayloadPlaceholder {
}
