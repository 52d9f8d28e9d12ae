/*
 * field-statistics: statistics and values of a column from its Field row, fingerprinting it and
 * making its field values when missing; a column without a row gives its own fingerprint alone.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

public final class field_stats$field_statistics extends AFunction {
    static final Var selectOne = RT.var("obvaren.app-db", "select-one");
    static final Var getOrCreateFieldValues = RT.var("obvaren.sync.core", "get-or-create-field-values!");
    static final Keyword field = RT.keyword("model", "Field");
    static final Keyword id = RT.keyword(null, "id");
    static final Keyword fingerprint = RT.keyword(null, "fingerprint");

    public Object invoke(Object col, Object limit) {
        Object row = RT.get(col, id) == null ? null : selectOne.invoke(field, id, RT.get(col, id));
        Object fp = row == null ? RT.get(col, fingerprint)
                : ((IFn) field_stats__init.getOrCreateFingerprintVar.getRawRoot()).invoke(row);
        Object fvs = row == null ? null : getOrCreateFieldValues.invoke(row);
        return ((IFn) field_stats__init.buildFieldStatisticsVar.getRawRoot()).invoke(fvs, fp, limit);
    }
}
