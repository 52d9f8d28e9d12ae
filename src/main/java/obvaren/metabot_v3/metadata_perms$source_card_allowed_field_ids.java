/*
 * source-card-allowed-field-ids: the field ids a sandbox's source card exposes, by the ids in its
 * result_metadata or, lacking them, by column name against the table's fields.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.IPersistentCollection;
import clojure.lang.ISeq;
import clojure.lang.Keyword;
import clojure.lang.PersistentHashSet;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$source_card_allowed_field_ids extends AFunction {
   static final Var selectFnSet = RT.var("obvaren.app-db", "select-fn-set");
   static final Keyword resultMetadata = RT.keyword(null, "result_metadata");
   static final Keyword field = RT.keyword("model", "Field");
   static final Keyword tableIdKey = RT.keyword(null, "table_id");
   static final Keyword id = RT.keyword(null, "id");
   static final Keyword name = RT.keyword(null, "name");
   static final Keyword in = RT.keyword(null, "in");

   public Object invoke(Object tableId, Object card) {
      // A nil card, or a card without result_metadata, yields nil. The caller then skips that
      // sandbox row.
      Object columns = RT.get(card, resultMetadata);
      if (columns == null) {
         return null;
      }
      IPersistentCollection ids = PersistentHashSet.EMPTY, names = PersistentHashSet.EMPTY;
      // Every column contributes its name, even a nil one, but only a non-nil id is collected.
      for (ISeq s = RT.seq(columns); s != null; s = s.next()) {
         if (RT.get(s.first(), id) != null) {
            ids = ids.cons(RT.get(s.first(), id));
         }
         names = names.cons(RT.get(s.first(), name));
      }
      // Ids win as soon as any column has one. For example, [{:id 11 :name "A"} {:name "B"}] gives
      // #{11} and ignores "B". Only when no column has an id does it select the ids of the table's
      // Field rows whose name is among the collected names.
      return ids.count() > 0 ? ids : selectFnSet.invoke(id, field, tableIdKey, tableId, name, RT.vector(in, names));
   }
}
