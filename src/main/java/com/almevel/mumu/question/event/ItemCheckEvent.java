/*
 * Declares an empty public class with no fields, constructors or methods of its own.
 */
package com.almevel.mumu.question.event;

public class ItemCheckEvent {


}
