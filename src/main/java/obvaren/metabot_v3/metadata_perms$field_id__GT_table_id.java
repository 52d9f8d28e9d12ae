/*
 * field-id->table-id: {field-id table-id} for field-ids from their Field rows, memoized under
 * :field-table; an id with no row is left out.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$field_id__GT_table_id extends AFunction {
   static final Var comp = RT.var("clojure.core", "comp");
   static final Var partial = RT.var("clojure.core", "partial");
   static final Var vector = RT.var("clojure.core", "vector");
   static final Var into = RT.var("clojure.core", "into");
   static final Var filter = RT.var("clojure.core", "filter");
   static final Var val = RT.var("clojure.core", "val");
   static final Var selectPkToFn = RT.var("obvaren.app-db", "select-pk->fn");
   static final Keyword field = RT.keyword("model", "Field");
   static final Keyword tableId = RT.keyword(null, "table_id");
   static final Keyword id = RT.keyword(null, "id");
   static final Keyword in = RT.keyword(null, "in");
   static final Keyword fieldTable = RT.keyword(null, "field-table");

   public Object invoke(Object fieldIds) {
      // compute receives the set of missing field ids and wraps it as [:in ids]. It then calls
      // select-pk->fn with :table_id as the value function over Field rows keyed by :id. For
      // example, #{11 13} becomes (select-pk->fn :table_id :model/Field :id [:in #{11 13}]), which
      // gives {field-id table-id}.
      Object compute = comp.invoke(partial.invoke(selectPkToFn, tableId, field, id), partial.invoke(vector, in));
      // The absent value is nil, so a field id with no row is stored as nil. It is not queried
      // again while the same cache stays bound.
      Object answers = ((IFn)metadata_perms__init.memoizedVar.getRawRoot()).invoke(fieldTable, fieldIds, compute, null);
      // Dropping nil values removes ids that had no row, or whose row had a nil table_id, from the
      // returned map.
      return into.invoke(PersistentArrayMap.EMPTY, filter.invoke(val), answers);
   }
}
