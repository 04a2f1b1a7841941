/*
 * Read-only book entry: an id and a name, each exposed only through a getter.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class GradeBook implements Serializable {

    private String bookId;
    private String bookName;

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

}
