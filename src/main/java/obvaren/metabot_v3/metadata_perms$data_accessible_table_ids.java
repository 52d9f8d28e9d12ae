/*
 * data-accessible-table-ids: the table-ids the current user has view-data :unrestricted on,
 * memoized under :data-accessible.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;

public final class metadata_perms$data_accessible_table_ids extends AFunction {
   static final Keyword dataAccessible = RT.keyword(null, "data-accessible");

   public Object invoke(Object tableIds) {
      return ((IFn)metadata_perms__init.permittedTableIdsVar.getRawRoot()).invoke(dataAccessible,
            metadata_perms__init.dataAccessibleVar.getRawRoot(), tableIds);
   }
}
