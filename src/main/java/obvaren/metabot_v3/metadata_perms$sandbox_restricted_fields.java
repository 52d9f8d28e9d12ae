/*
 * sandbox-restricted-fields: sandbox-restricted-fields* memoized under :sandbox, keeping only the
 * tables that carry a column restriction.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$sandbox_restricted_fields extends AFunction {
   static final Var into = RT.var("clojure.core", "into");
   static final Var filter = RT.var("clojure.core", "filter");
   static final Var val = RT.var("clojure.core", "val");
   static final Keyword sandbox = RT.keyword(null, "sandbox");

   public Object invoke(Object tableIds) {
      // The absent value is nil. compute returns nil when no sandbox rows match at all, so in that
      // case every missing id is stored as nil. It also stores nil for ids that it simply leaves
      // out.
      Object answers = ((IFn)metadata_perms__init.memoizedVar.getRawRoot()).invoke(sandbox, tableIds,
            metadata_perms__init.sandboxRestrictedFieldsStarVar, null);
      // The filter keeps every non-nil allowed set. An empty set is truthy, so a table whose set
      // is empty still counts as restricted, with no field allowed.
      return into.invoke(PersistentArrayMap.EMPTY, filter.invoke(val), answers);
   }
}
