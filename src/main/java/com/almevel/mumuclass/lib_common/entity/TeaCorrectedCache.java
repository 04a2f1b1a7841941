/*
 * LitePal model with no fields of its own, only DataSupport's persistence methods.
 */
package com.almevel.mumuclass.lib_common.entity;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

public class TeaCorrectedCache extends DataSupport implements Serializable {


}
