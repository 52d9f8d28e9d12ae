/*
 * queryable-table-ids: the table-ids the current user may query, asked of can-query-table? per
 * table and memoized under :queryable.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$queryable_table_ids extends AFunction {
   static final Var comp = RT.var("clojure.core", "comp");
   static final Var partial = RT.var("clojure.core", "partial");
   static final Var apply = RT.var("clojure.core", "apply");
   static final Var juxt = RT.var("clojure.core", "juxt");
   static final Var canQueryTable = RT.var("obvaren.query-permissions.core", "can-query-table?");
   static final Keyword dbId = RT.keyword(null, "db_id");
   static final Keyword id = RT.keyword(null, "id");
   static final Keyword queryable = RT.keyword(null, "queryable");

   public Object invoke(Object tableIds) {
      // pred takes a Table row, pulls [db_id id] with juxt and applies can-query-table? to the
      // pair. For example, {:db_id 1 :id 7} becomes (can-query-table? 1 7).
      Object pred = comp.invoke(partial.invoke(apply, canQueryTable), juxt.invoke(dbId, id));
      // Answers are kept under :queryable, apart from :data-accessible, so each gate keeps its own
      // per-id verdicts. Both gates still share the one :table-rows fetch.
      return ((IFn)metadata_perms__init.permittedTableIdsVar.getRawRoot()).invoke(queryable, pred, tableIds);
   }
}
