/*
 * Immutable pair of a type name and a type id, both set once by the constructor.
 */
package com.almevel.mumuclass.lib_common.entity;

import java.io.Serializable;

public class ExercisesTypeBean implements Serializable {

    private String typeId;
    private String typeName;

    /**
     * Takes the name first and the id second, so swapped String arguments compile without
     * complaint.
     */
    public ExercisesTypeBean(String typeName, String typeId) {
        this.typeName = typeName;
        this.typeId = typeId;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

}
