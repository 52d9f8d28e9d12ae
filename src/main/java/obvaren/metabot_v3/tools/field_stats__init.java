/*
 * Loads the Clojure namespace metabase-enterprise.metabot-v3.tools.field-stats when the class is
 * first initialised. The static block runs initConstants first, so every symbol, Var and metadata
 * map exists before load reads them. load then switches into the namespace and runs its loading
 * step. It then gives each of eight Vars its metadata and binds its root to a function object.
 * Seven of these Vars are marked private; field-values is the public entry point.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

/**
 * Holds every Var and metadata map as a static field. Each field is written once by initConstants
 * and then read by load.
 */
public class field_stats__init {
    /**
     * Root of clojure.core/in-ns; load calls it with nsSymbol so that the Vars bound afterwards
     * belong to the field-stats namespace.
     */
    public static Var inNsVar;
    public static AFn nsSymbol;
    public static AFn clojureCoreSymbol;
    /**
     * Each Var field is paired with a metadata map, and the two are used together in load: the map
     * is installed on the Var just before its root function is bound.
     */
    public static Var buildFieldStatisticsVar;
    public static AFn buildFieldStatisticsMeta;
    public static Var getOrCreateFingerprintVar;
    public static AFn getOrCreateFingerprintMeta;
    public static Var fieldStatisticsVar;
    public static AFn fieldStatisticsMeta;
    public static Var checkColumnTablePermsVar;
    public static AFn checkColumnTablePermsMeta;
    public static Var tableFieldStatsVar;
    public static AFn tableFieldStatsMeta;
    public static Var cardFieldStatsVar;
    public static AFn cardFieldStatsMeta;
    public static Var metricFieldStatsVar;
    public static AFn metricFieldStatsMeta;
    public static Var fieldValuesVar;
    public static AFn fieldValuesMeta;

    /**
     * Order matters here: the namespace must be current and its loading step must have run before
     * any Var root is bound.
     */
    public static void load() {
        try {
            ((IFn) inNsVar.getRawRoot()).invoke(nsSymbol);
            new field_stats$loading__6812__auto____126926().invoke();
            // Compares against clojure.core so the transaction is skipped only when loading the
            // core namespace itself; nsSymbol here is always the field-stats symbol, so the
            // transaction always runs.
            if (!((Symbol) nsSymbol).equals(clojureCoreSymbol)) {
                LockingTransaction.runInTransaction(new field_stats$fn__126928());
            }
            // setMeta replaces the Var's whole metadata map (privacy, arglists, docstring, source
            // position), and bindRoot then installs the function object that any caller
            // dereferencing the Var will receive.
            buildFieldStatisticsVar.setMeta((IPersistentMap) buildFieldStatisticsMeta);
            buildFieldStatisticsVar.bindRoot(new field_stats$build_field_statistics());
            getOrCreateFingerprintVar.setMeta((IPersistentMap) getOrCreateFingerprintMeta);
            getOrCreateFingerprintVar.bindRoot(new field_stats$get_or_create_fingerprint_BANG_());
            fieldStatisticsVar.setMeta((IPersistentMap) fieldStatisticsMeta);
            fieldStatisticsVar.bindRoot(new field_stats$field_statistics());
            checkColumnTablePermsVar.setMeta((IPersistentMap) checkColumnTablePermsMeta);
            checkColumnTablePermsVar.bindRoot(new field_stats$check_column_table_perms_BANG_());
            tableFieldStatsVar.setMeta((IPersistentMap) tableFieldStatsMeta);
            tableFieldStatsVar.bindRoot(new field_stats$table_field_stats());
            cardFieldStatsVar.setMeta((IPersistentMap) cardFieldStatsMeta);
            cardFieldStatsVar.bindRoot(new field_stats$card_field_stats());
            metricFieldStatsVar.setMeta((IPersistentMap) metricFieldStatsMeta);
            metricFieldStatsVar.bindRoot(new field_stats$metric_field_stats());
            fieldValuesVar.setMeta((IPersistentMap) fieldValuesMeta);
            fieldValuesVar.bindRoot(new field_stats$field_values());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    static {
        // Constants are built first because load dereferences them; a null Var field would
        // otherwise throw during loading.
        initConstants();
        // Pushes thread bindings for the current namespace and this class's loader; the finally
        // block pops them even when load throws, so the bindings never leak to the initialising
        // thread.
        clojure.lang.Compiler.pushNSandLoader(RT.classForName("obvaren.metabot_v3.tools.field_stats__init").getClassLoader());
        try {
            load();
        } finally {
            Var.popThreadBindings();
        }
    }

    /**
     * The unchecked cast to T is erased, so the original Throwable is thrown as-is. The
     * RuntimeException return type only lets callers write "throw rethrow(t)" so the compiler sees
     * the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * RT.var looks up the Var by namespace and name and creates it if absent, so repeated
     * initialisation reuses the same Var objects.
     */
    public static void initConstants() {
        inNsVar = (Var) RT.var("clojure.core", "in-ns");
        nsSymbol = (AFn) Symbol.intern(null, "metabase-enterprise.metabot-v3.tools.field-stats");
        clojureCoreSymbol = (AFn) Symbol.intern(null, "clojure.core");
        buildFieldStatisticsVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "build-field-statistics");
        // Marks build-field-statistics private and records one arity taking three positional
        // arguments: fvs, fp and limit.
        buildFieldStatisticsMeta = (AFn) RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "fvs"), Symbol.intern(null, "fp"), Symbol.intern(null, "limit")))), RT.keyword(null, "line"), 13, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
        getOrCreateFingerprintVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "get-or-create-fingerprint!");
        // The single argument is a map destructured for id and fingerprint and also bound whole as
        // field.
        getOrCreateFingerprintMeta = (AFn) RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "id"), Symbol.intern(null, "fingerprint")), RT.keyword(null, "as"), Symbol.intern(null, "field"))))), RT.keyword(null, "line"), 22, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
        fieldStatisticsVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "field-statistics");
        // Takes a map destructured for id and fingerprint, followed by a positional limit.
        fieldStatisticsMeta = (AFn) RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "id"), Symbol.intern(null, "fingerprint"))), Symbol.intern(null, "limit")))), RT.keyword(null, "line"), 28, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
        checkColumnTablePermsVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "check-column-table-perms!");
        // The attached docstring sets three permission bars keyed on the column's own table-id
        // rather than its source. An implicit FK join needs query permission, every other table
        // needs data access, and every table needs the column-level sandbox check.
        checkColumnTablePermsMeta = (AFn) RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "col")))), RT.keyword(null, "doc"), "Re-check permissions on the table a drilled-into column actually belongs to.\n\n  `visible-columns`/`filterable-columns` resolve through the permission-blind metadata provider and\n  surface columns from tables the caller never named: reached by an FK, brought in by an explicit join,\n  carried up from a previous stage, or inherited through a source card. Keying this gate on\n  `:lib/source` misses shapes — a join in a nested stage arrives as `:source/previous-stage`, a model's\n  join as `:source/card` — so it keys on the column's own `:table-id` instead.\n\n  Three bars, each matching what the query processor would demand to produce the same value:\n\n  - An implicit FK join is an ad-hoc join the caller would have to build themselves, so it takes query\n    permission on the joined table.\n  - Every other table takes data access — including the one the caller named. The entry check that\n    reached this tool is `api/read-check`, and `mi/can-read? :model/Table` passes on a bare\n    `manage-table-metadata` grant with `view-data` still `:blocked`, so exempting the named table would\n    hand that user the fingerprint statistics and cached values of a table they cannot query.\n  - Every table takes the column-level sandbox check. Reading a table says nothing about which of its\n    columns a sandbox exposes, so the read check the entity already passed does not cover this.", RT.keyword(null, "line"), 37, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
        tableFieldStatsVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "table-field-stats");
        // Table, card and metric variants each take an entity id, agent-field-id and limit; only
        // the card variant also takes card-type.
        tableFieldStatsMeta = (AFn) RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table-id"), Symbol.intern(null, "agent-field-id"), Symbol.intern(null, "limit")))), RT.keyword(null, "line"), 68, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
        cardFieldStatsVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "card-field-stats");
        cardFieldStatsMeta = (AFn) RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "card-id"), Symbol.intern(null, "agent-field-id"), Symbol.intern(null, "limit"), Symbol.intern(null, "card-type")))), RT.keyword(null, "line"), 82, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
        metricFieldStatsVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "metric-field-stats");
        metricFieldStatsMeta = (AFn) RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "metric-id"), Symbol.intern(null, "agent-field-id"), Symbol.intern(null, "limit")))), RT.keyword(null, "line"), 96, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
        fieldValuesVar = (Var) RT.var("metabase-enterprise.metabot-v3.tools.field-stats", "field-values");
        // The only Var here without private true, so it is the one callable from other namespaces.
        // It takes a single map with entity-type, entity-id, field-id and limit keys.
        fieldValuesMeta = (AFn) RT.map(RT.keyword(null, "arglists"), PersistentList.create(Arrays.asList(Tuple.create(RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "entity-type"), Symbol.intern(null, "entity-id"), Symbol.intern(null, "field-id"), Symbol.intern(null, "limit")))))), RT.keyword(null, "doc"), "Return statistics and/or values for a given field of a given entity.", RT.keyword(null, "line"), 123, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), "obvaren/metabot_v3/tools/field_stats.clj");
    }
}
