/*
 * An empty class: an instance holds no data, so only its type can signal anything.
 */
package com.almevel.mumuclass.lib_common.event;

public class QuestionBasketSaveEvent {
}
