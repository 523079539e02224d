/*
 * An immutable pair of a region name and its calling code, Serializable so it can be passed
 * between activities in an Intent.
 */
package com.cydelix.tangmeeting.invitation.areacode;

import java.io.Serializable;

/** A country or region and its calling code, e.g. "+1". */
public class SortModel implements Serializable {
    private final String name;
    private final String code;

    public SortModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() { return name; }
    public String getCode() { return code; }
}
