// Stand-in for LitePal (org.litepal): a query built by LitePal.where(...).
package org.litepal;

import org.litepal.crud.LitePalSupport;

import java.util.Arrays;
import java.util.List;

public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePalSupport.query(modelClass, conditions[0],
                Arrays.copyOfRange(conditions, 1, conditions.length), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
