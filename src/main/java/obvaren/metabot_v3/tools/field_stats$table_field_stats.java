/*
 * table-field-stats: the statistics of the table column that agent-field-id ("t<table-id>-<n>")
 * names, once the table can be read and the column passes the permission gate.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class field_stats$table_field_stats extends AFunction {
    static final Var readCheck = RT.var("obvaren.api.common", "read-check");
    static final Var check404 = RT.var("obvaren.api.common", "check-404");
    static final Var query = RT.var("obvaren.lib.core", "query");
    static final Var visibleColumns = RT.var("obvaren.lib.core", "visible-columns");
    static final Keyword table = RT.keyword("model", "Table");

    public Object invoke(Object tableId, Object agentFieldId, Object limit) {
        // read-check on the Table comes first, and indexes then count over the visible columns of
        // the table's query.
        Object columns = visibleColumns.invoke(query.invoke(readCheck.invoke(table, tableId)));
        // For table 1, "t1-5" gives index 5. An id naming another table, such as "t2-1", fails to
        // match.
        Matcher m = Pattern.compile("t" + tableId + "-(\\d{1,9})").matcher(String.valueOf(agentFieldId));
        // A failed match or an index past the last column becomes nil, which check-404 refuses.
        Object column = check404.invoke(m.matches() ? RT.nth(columns, Integer.parseInt(m.group(1)), null) : null);
        ((IFn) field_stats__init.checkColumnTablePermsVar.getRawRoot()).invoke(column);
        // Statistics are built only after check-column-table-perms! has passed for the selected
        // column.
        return ((IFn) field_stats__init.fieldStatisticsVar.getRawRoot()).invoke(column, limit);
    }
}
