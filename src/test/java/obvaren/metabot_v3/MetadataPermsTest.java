/*
 * The permission memo's jobs, run over example/app-db.edn through the Vars that the init class binds.
 * Holds the helpers that FieldStatsTest shares.
 */
package obvaren.metabot_v3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import clojure.lang.Atom;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Var;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test reloads the app database from the example file first, so rows inserted by one test do
 * not leak into the next.
 */
class MetadataPermsTest {
   static {
      // Class loading runs this static initializer once, before any test method, so the Vars
      // invoked below are already bound.
      RT.classForName("obvaren.metabot_v3.tools.field_stats__init");
   }

   static Object read(String edn) {
      return RT.var("clojure.core", "read-string").invoke(edn);
   }

   /**
    * Binds the current user id only on this thread, and the finally pops it even when the body
    * throws, so a failed call leaves no user bound.
    */
   static Object as(long userId, Callable<Object> body) throws Exception {
      Var.pushThreadBindings(RT.map(RT.var("obvaren.api.common", "*current-user-id*"), userId));
      try {
         return body.call();
      } finally {
         Var.popThreadBindings();
      }
   }

   /** Evaluates code with `%1$s`, `%2$s` standing for the symbols of vars. */
   static Object eval(String code, Var... vars) {
      // Var::toSymbol gives namespace-qualified symbols, so the formatted code resolves each var
      // whatever namespace eval runs in.
      return RT.var("clojure.core", "eval").invoke(read(String.format(code, Arrays.stream(vars).map(Var::toSymbol).toArray())));
   }

   /**
    * Replaces the atom's whole value with the parsed file instead of merging into it.
    */
   static void loadAppDb() throws Exception {
      ((Atom)RT.var("obvaren.app-db", "db").deref()).reset(read(Files.readString(Path.of("example/app-db.edn"))));
   }

   @BeforeEach
   void setUp() throws Exception {
      loadAppDb();
   }

   @Test
   void queryableAndDataAccessibleTableIds() throws Exception {
      Object ids = read("#{1 2 99}");
      // User 3 can query only table 1 but can access the data of tables 1 and 2, user 2 gets an
      // empty set, and the unknown id 99 is dropped from every result.
      assertEquals(read("#{1}"), as(3, () -> metadata_perms__init.queryableTableIdsVar.invoke(ids)));
      assertEquals(read("#{1 2}"), as(3, () -> metadata_perms__init.dataAccessibleTableIdsVar.invoke(ids)));
      assertEquals(read("#{}"), as(2, () -> metadata_perms__init.dataAccessibleTableIdsVar.invoke(ids)));
   }

   @Test
   void sandboxedTableFailsClosed() throws Exception {
      Object ids = read("#{1 2}");
      // User 4 gets table 2 mapped to an empty set, so no fields are allowed there, while user 1
      // gets no entries.
      assertEquals(read("{2 #{}}"), as(4, () -> metadata_perms__init.sandboxRestrictedFieldsVar.invoke(ids)));
      assertEquals(read("{}"), as(1, () -> metadata_perms__init.sandboxRestrictedFieldsVar.invoke(ids)));
   }

   @Test
   void fieldIdToTableId() {
      // Field 999 is not in the app db, so it is left out of the map rather than mapped to nil.
      assertEquals(read("{10 1, 21 2}"), metadata_perms__init.fieldIdToTableIdVar.invoke(read("#{10 21 999}")));
   }

   @Test
   void withCacheKeepsASnapshotThatNestedScopesShare() throws Exception {
      String grant = "(obvaren.app-db/insert! :model/DataPermissions "
            + "[{:group_id 2 :table_id 1 :perm_type :perms/view-data :perm_value :unrestricted}])";
      // All three lookups inside the outer scope return the empty set, even after the grant and
      // inside the nested scope, because they share one snapshot; only the call outside the scope
      // sees table 1.
      assertEquals(read("[[#{} #{} #{}] #{1}]"), as(2, () -> eval("[(%1$s [(%2$s #{1}) (do " + grant
            + " (%2$s #{1})) (%1$s (%2$s #{1}))]) (%2$s #{1})]", metadata_perms__init.withCacheVar,
            metadata_perms__init.dataAccessibleTableIdsVar)));
   }

   @Test
   void memoizedStoresAbsentAndNeverRecomputesIt() {
      // The first lookup records 999 as absent, so after the insert the cached scope still omits
      // 999 while fetching 10; only the uncached call outside returns {999 2}.
      assertEquals(read("[[{} {10 1}] {999 2}]"), eval("[(%1$s [(%2$s #{999}) (do (obvaren.app-db/insert! :model/Field "
            + "[{:id 999 :table_id 2}]) (%2$s #{999 10}))]) (%2$s #{999})]", metadata_perms__init.withCacheVar,
            metadata_perms__init.fieldIdToTableIdVar));
   }

   @Test
   void sourceCardAllowedFieldIds() {
      IFn allowed = metadata_perms__init.sourceCardAllowedFieldIdsVar;
      // Field ids present in the result metadata are returned as they are; with names only, ID and
      // STATUS give 10 and 13; with no result metadata the result is nil.
      assertEquals(read("#{11}"), allowed.invoke(1L, read("{:result_metadata [{:id 11 :name \"TOTAL\"} {:name \"ID\"}]}")));
      assertEquals(read("#{10 13}"), allowed.invoke(1L, read("{:result_metadata [{:name \"ID\"} {:name \"STATUS\"}]}")));
      assertNull(allowed.invoke(1L, read("{:id 5}")));
   }
}
