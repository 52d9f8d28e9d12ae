/*
 * build-field-statistics: {:statistics} from the fingerprint's global and type maps, and {:values
 * :more-values?} from the field values, cut to limit.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.IPersistentMap;
import clojure.lang.Keyword;
import clojure.lang.LazilyPersistentVector;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Var;

/**
 * Pure assembly with no lookups. Keys are added only for parts that exist, so callers may get an
 * empty map.
 */
public final class field_stats$build_field_statistics extends AFunction {
    static final Var apply = RT.var("clojure.core", "apply");
    static final Var merge = RT.var("clojure.core", "merge");
    static final Var vals = RT.var("clojure.core", "vals");
    static final Var take = RT.var("clojure.core", "take");
    static final Keyword statistics = RT.keyword(null, "statistics");
    static final Keyword global = RT.keyword(null, "global");
    static final Keyword type = RT.keyword(null, "type");
    static final Keyword values = RT.keyword(null, "values");
    static final Keyword hasMoreValues = RT.keyword(null, "has_more_values");
    static final Keyword moreValues = RT.keyword(null, "more-values?");

    public Object invoke(Object fvs, Object fp, Object limit) {
        IPersistentMap result = PersistentArrayMap.EMPTY;
        // A nil fingerprint leaves out :statistics entirely rather than giving an empty map.
        if (fp != null) {
            // The :global map is merged with every map under :type, and later maps win on shared
            // keys. For example, {:global {:distinct-count 3 :nil% 0.0} :type {k {:min 12 :max 45
            // :avg 33.0}}} gives {:distinct-count 3 :nil% 0.0 :min 12 :max 45 :avg 33.0}.
            result = result.assoc(statistics, apply.invoke(merge, RT.get(fp, global), vals.invoke(RT.get(fp, type))));
        }
        Object all = RT.get(fvs, values);
        // Without stored values, neither :values nor :more-values? appears.
        if (all != null) {
            // A nil limit keeps all values. Otherwise the first limit values are realised into a
            // vector.
            Object shown = limit == null ? all : LazilyPersistentVector.create(take.invoke(limit, all));
            // The flag is true if the stored has_more_values is truthy or the cut dropped
            // something. For example, [12 30 45] with limit 2 shows [12 30], and since 2 < 3 the
            // flag is true.
            result = result.assoc(values, shown).assoc(moreValues,
                    RT.booleanCast(RT.get(fvs, hasMoreValues)) || RT.count(shown) < RT.count(all));
        }
        return result;
    }
}
