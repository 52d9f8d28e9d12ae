/*
 * permitted-table-ids: the set of table-ids whose Table row satisfies pred, memoized under k. An id
 * with no Table row is never permitted.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentHashSet;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$permitted_table_ids extends AFunction {
   static final Var comp = RT.var("clojure.core", "comp");
   static final Var partial = RT.var("clojure.core", "partial");
   static final Var into = RT.var("clojure.core", "into");
   static final Var filter = RT.var("clojure.core", "filter");
   static final Var map = RT.var("clojure.core", "map");
   static final Var juxt = RT.var("clojure.core", "juxt");
   static final Var key = RT.var("clojure.core", "key");
   static final Var val = RT.var("clojure.core", "val");
   static final Var bool = RT.var("clojure.core", "boolean");

   public Object invoke(Object k, Object pred, Object tableIds) {
      // The transducers run left to right. filter val first drops ids whose Table row is nil. map
      // then turns each remaining entry into [id (boolean (pred row))], so pred sees only real
      // rows.
      Object xf = comp.invoke(filter.invoke(val), map.invoke(juxt.invoke(key, comp.invoke(bool, pred, val))));
      // compute sends the missing ids through table-rows, which has its own :table-rows cache. It
      // then pours the transduced entries into a map, so ids without a row are absent from
      // compute's answer.
      Object compute = comp.invoke(partial.invoke(into, PersistentArrayMap.EMPTY, xf), metadata_perms__init.tableRowsVar);
      // The absent value is false, so an id with no Table row is stored as false and is never
      // fetched again under k.
      Object answers = ((IFn)metadata_perms__init.memoizedVar.getRawRoot()).invoke(k, tableIds, compute, Boolean.FALSE);
      // Only true entries survive the filter, and their keys become the returned id set.
      return PersistentHashSet.create(RT.keys(into.invoke(PersistentArrayMap.EMPTY, filter.invoke(val), answers)));
   }
}
