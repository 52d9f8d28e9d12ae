/*
 * data-accessible?: whether the current user's view-data on the table row is :unrestricted.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

/**
 * Works as a row predicate. It is true only when table-permission-for-user answers exactly
 * :unrestricted under Clojure equality, and any other level or nil gives false.
 */
public final class metadata_perms$data_accessible_QMARK_ extends AFunction {
   static final Var tablePermissionForUser = RT.var("obvaren.permissions.core", "table-permission-for-user");
   static final Var currentUserId = RT.var("obvaren.api.common", "*current-user-id*");
   static final Keyword viewData = RT.keyword("perms", "view-data");
   static final Keyword unrestricted = RT.keyword(null, "unrestricted");
   static final Keyword dbId = RT.keyword(null, "db_id");
   static final Keyword id = RT.keyword(null, "id");

   public Object invoke(Object table) {
      // db_id and id both come from the Table row. The user id is read from the dynamic var at
      // call time, so rebinding it changes the answer.
      return Util.equiv(unrestricted, tablePermissionForUser.invoke(currentUserId.deref(), viewData, RT.get(table, dbId), RT.get(table, id)));
   }
}
