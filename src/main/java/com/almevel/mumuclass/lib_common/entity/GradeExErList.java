/*
 * Serializable class with no fields or methods, so it carries no data.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class GradeExErList implements Serializable {


}
