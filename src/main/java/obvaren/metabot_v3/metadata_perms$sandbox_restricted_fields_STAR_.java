/*
 * sandbox-restricted-fields*: {table-id allowed-field-ids} from the current user's groups' sandboxes
 * on table-ids, or nil when there are none. Without the :sandboxes feature every sandboxed table
 * gets an empty set.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.ISeq;
import clojure.lang.Keyword;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentHashSet;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$sandbox_restricted_fields_STAR_ extends AFunction {
   static final Var select = RT.var("obvaren.app-db", "select");
   static final Var selectOne = RT.var("obvaren.app-db", "select-one");
   static final Var userGroupIds = RT.var("obvaren.permissions.core", "user-group-ids");
   static final Var hasFeature = RT.var("obvaren.premium-features.core", "has-feature?");
   static final Var currentUserId = RT.var("obvaren.api.common", "*current-user-id*");
   static final Keyword sandbox = RT.keyword("model", "Sandbox");
   static final Keyword card = RT.keyword("model", "Card");
   static final Keyword tableId = RT.keyword(null, "table_id");
   static final Keyword groupId = RT.keyword(null, "group_id");
   static final Keyword cardId = RT.keyword(null, "card_id");
   static final Keyword id = RT.keyword(null, "id");
   static final Keyword in = RT.keyword(null, "in");
   static final Keyword sandboxes = RT.keyword(null, "sandboxes");

   public Object invoke(Object tableIds) {
      // A single query selects Sandbox rows whose table_id is among the requested ids and whose
      // group_id is among the current user's groups. Both conditions are [:in ...] clauses.
      ISeq rows = RT.seq(select.invoke(sandbox, tableId, RT.vector(in, tableIds), groupId,
            RT.vector(in, userGroupIds.invoke(currentUserId.deref()))));
      // With no matching rows the whole answer is nil, not an empty map.
      if (rows == null) {
         return null;
      }
      // The feature is checked once per call and only after rows exist. The same answer then
      // applies to every row.
      boolean available = RT.booleanCast(hasFeature.invoke(sandboxes));
      IPersistentMap result = PersistentArrayMap.EMPTY;
      for (ISeq s = rows; s != null; s = s.next()) {
         Object table = RT.get(s.first(), tableId);
         // Without the feature the table gets an empty set: it stays restricted, but no field is
         // allowed. With the feature, the row's source card is fetched and
         // source-card-allowed-field-ids derives the set.
         Object allowed = !available ? PersistentHashSet.EMPTY : ((IFn)metadata_perms__init.sourceCardAllowedFieldIdsVar.getRawRoot())
               .invoke(table, selectOne.invoke(card, id, RT.get(s.first(), cardId)));
         // A nil set, such as from a card without result_metadata, adds nothing for this row. An
         // earlier row's set for the same table stays in place.
         if (allowed != null) {
            // If the user's groups have several sandboxes on one table, assoc replaces the value.
            // The last non-nil row in query order therefore wins.
            result = result.assoc(table, allowed);
         }
      }
      // Rows that all give nil produce an empty map, which memoized then turns into nil per id.
      return result;
   }
}
