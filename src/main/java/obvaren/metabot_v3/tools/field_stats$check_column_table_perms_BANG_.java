/*
 * check-column-table-perms!: refuses with 403 a column whose own table the current user may not
 * query (implicitly joined) or read the data of (any other), or that a sandbox on that table hides.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.IPersistentSet;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;
import obvaren.metabot_v3.metadata_perms__init;

public final class field_stats$check_column_table_perms_BANG_ extends AFunction {
    static final Var check403 = RT.var("obvaren.api.common", "check-403");
    static final Keyword tableIdKey = RT.keyword(null, "table-id");
    static final Keyword id = RT.keyword(null, "id");
    static final Keyword libSource = RT.keyword("lib", "source");
    static final Keyword implicitlyJoinable = RT.keyword("source", "implicitly-joinable");

    public Object invoke(Object col) {
        Object tableId = RT.get(col, tableIdKey);
        if (tableId == null) {
            return null;
        }
        Object tableIds = RT.vector(tableId);
        Var gate = Util.equiv(RT.get(col, libSource), implicitlyJoinable)
                ? metadata_perms__init.queryableTableIdsVar : metadata_perms__init.dataAccessibleTableIdsVar;
        check403.invoke(((IPersistentSet) gate.invoke(tableIds)).contains(tableId));
        Object allowed = RT.get(metadata_perms__init.sandboxRestrictedFieldsVar.invoke(tableIds), tableId);
        return allowed == null ? null : check403.invoke(((IPersistentSet) allowed).contains(RT.get(col, id)));
    }
}
