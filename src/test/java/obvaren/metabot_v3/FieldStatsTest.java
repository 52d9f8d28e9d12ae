/*
 * field-values' jobs and refusals, run over example/app-db.edn through the Var that the field-stats
 * init class binds.
 */
package obvaren.metabot_v3;

import static obvaren.metabot_v3.MetadataPermsTest.as;
import static obvaren.metabot_v3.MetadataPermsTest.eval;
import static obvaren.metabot_v3.MetadataPermsTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import clojure.lang.ExceptionInfo;
import clojure.lang.RT;
import obvaren.metabot_v3.tools.field_stats__init;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each call runs field-values through the init class's Var as a chosen user id over the app-db
 * fixture. Results are compared as read EDN, so map key order does not matter.
 */
class FieldStatsTest {
   @BeforeEach
   void setUp() throws Exception {
      // The fixture is reloaded before every test, because a call can store fingerprints and field
      // values that would leak into later tests.
      MetadataPermsTest.loadAppDb();
   }

   /**
    * as binds the given user for the call, and the request is read from EDN, so entity-type
    * arrives as a string.
    */
   static Object fieldValues(long userId, String request) throws Exception {
      return as(userId, () -> field_stats__init.fieldValuesVar.invoke(read(request)));
   }

   static Object status(long userId, String request) {
      // Fails the test if no ExceptionInfo is thrown. Otherwise it returns the :status-code from
      // the exception's ex-data.
      return assertThrows(ExceptionInfo.class, () -> fieldValues(userId, request)).getData().valAt(RT.keyword(null, "status-code"));
   }

   @Test
   void tableFieldAndForeignKeyColumn() throws Exception {
      // Limit 2 keeps two values and sets :more-values? true. The statistics show the global keys
      // merged with min, max and avg.
      assertEquals(read("{:statistics {:distinct-count 3 :nil% 0.0 :min 12 :max 45 :avg 33.0} :values [12 30] :more-values? true}"),
            fieldValues(1, "{:entity-type \"table\" :entity-id 1 :field-id \"t1-1\" :limit 2}"));
      // Without a limit all three values come back and :more-values? is false.
      assertEquals(read("{:statistics {:distinct-count 3 :nil% 0.0} :values [\"Ada\" \"Bo\" \"Cy\"] :more-values? false}"),
            fieldValues(1, "{:entity-type \"table\" :entity-id 1 :field-id \"t1-5\"}"));
   }

   @Test
   void modelAndNativeQuestionColumns() throws Exception {
      assertEquals(read("{:statistics {:distinct-count 3 :nil% 0.0 :min 12 :max 45 :avg 33.0} :values [12 30 45] :more-values? false}"),
            fieldValues(1, "{:entity-type \"model\" :entity-id 100 :field-id \"c100-0\"}"));
      // This native question's column gives statistics only and no :values key, so
      // build-field-statistics had no field values.
      assertEquals(read("{:statistics {:distinct-count 2 :nil% 0.0 :min 1 :max 2 :avg 1.33}}"),
            fieldValues(1, "{:entity-type \"question\" :entity-id 101 :field-id \"c101-1\"}"));
      // Card 101 is a question, so asking for it as a model fails the type check with 404.
      assertEquals(404L, status(1, "{:entity-type \"model\" :entity-id 101 :field-id \"c101-1\"}"));
   }

   @Test
   void metricDimension() throws Exception {
      // Limit 1 keeps a single value, and the dropped ones set :more-values? true.
      assertEquals(read("{:statistics {:distinct-count 3 :nil% 0.0 :min 12 :max 45 :avg 33.0} :values [12] :more-values? true}"),
            fieldValues(1, "{:entity-type \"metric\" :entity-id 102 :field-id \"m102-1\" :limit 1}"));
   }

   @Test
   void missingFingerprintAndValuesAreComputedAndStored() throws Exception {
      // Field 13 starts without a fingerprint or stored values, and this call produces both.
      assertEquals(read("{:statistics {:distinct-count 3 :nil% 0.25} :values [\"open\" \"paid\"] :more-values? false}"),
            fieldValues(1, "{:entity-type \"table\" :entity-id 1 :field-id \"t1-3\"}"));
      // Reading the Field and FieldValues rows back shows the computed fingerprint and values were
      // stored, not just returned.
      assertEquals(read("[{:global {:distinct-count 3 :nil% 0.25}} [\"open\" \"paid\"]]"), eval("[(:fingerprint (obvaren.app-db/select-one "
            + ":model/Field :id 13)) (:values (obvaren.app-db/select-one :model/FieldValues :field_id 13))]"));
   }

   @Test
   void refusals() {
      // dashboard is not a supported entity-type, so the dispatch refuses it with 400.
      assertEquals(400L, status(1, "{:entity-type \"dashboard\" :entity-id 1 :field-id \"t1-1\"}"));
      // "t1-99" matches the pattern, but index 99 is past the last visible column, so the result
      // is 404.
      assertEquals(404L, status(1, "{:entity-type \"table\" :entity-id 1 :field-id \"t1-99\"}"));
      // Users 2, 3 and 4 are each refused with 403 by read-check or by a permission or sandbox
      // gate in check-column-table-perms!. User 1 can see columns that some of them cannot.
      assertEquals(403L, status(2, "{:entity-type \"model\" :entity-id 100 :field-id \"c100-0\"}"));
      assertEquals(403L, status(3, "{:entity-type \"table\" :entity-id 1 :field-id \"t1-5\"}"));
      assertEquals(403L, status(2, "{:entity-type \"table\" :entity-id 1 :field-id \"t1-1\"}"));
      assertEquals(403L, status(4, "{:entity-type \"table\" :entity-id 2 :field-id \"t2-1\"}"));
   }
}
