/*
 * table-rows: {table-id row} for table-ids, nil for an id with no Table row, memoized under
 * :table-rows.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$table_rows extends AFunction {
   static final Var comp = RT.var("clojure.core", "comp");
   static final Var partial = RT.var("clojure.core", "partial");
   static final Var identity = RT.var("clojure.core", "identity");
   static final Var vector = RT.var("clojure.core", "vector");
   static final Var selectPkToFn = RT.var("obvaren.app-db", "select-pk->fn");
   static final Keyword table = RT.keyword("model", "Table");
   static final Keyword id = RT.keyword(null, "id");
   static final Keyword in = RT.keyword(null, "in");
   static final Keyword tableRows = RT.keyword(null, "table-rows");

   public Object invoke(Object tableIds) {
      // compute wraps the missing ids as [:in ids]. select-pk->fn with identity then maps each id
      // to its whole Table row.
      Object compute = comp.invoke(partial.invoke(selectPkToFn, identity, table, id), partial.invoke(vector, in));
      // The absent value is nil, so a missing table is stored as nil and is not queried again
      // under the same cache. permitted-table-ids later drops these nil rows.
      return ((IFn)metadata_perms__init.memoizedVar.getRawRoot()).invoke(tableRows, tableIds, compute, null);
   }
}
