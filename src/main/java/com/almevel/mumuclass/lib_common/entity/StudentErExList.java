/*
 * Serializable class with no fields or methods; its instances carry no data.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class StudentErExList implements Serializable {


}
