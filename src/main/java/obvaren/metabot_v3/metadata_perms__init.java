/*
 * Registers the Clojure namespace metabase-enterprise.metabot-v3.metadata-perms when this class is
 * loaded. The static block first fills every symbol, var handle and metadata map through
 * initConstants. load then switches into the namespace, replaces its metadata, and binds each
 * var's root to a function object. The vars make up a scoped memo over permission lookups: *cache*
 * is dynamic with a nil root, with-cache is flagged as a macro, and the rest answer table-access,
 * sandbox-field and field-to-table questions. Any failure inside load escapes unwrapped through
 * rethrow, and the loading thread bindings are popped either way.
 */
package obvaren.metabot_v3;

import clojure.lang.AFn;
import clojure.lang.Compiler;
import clojure.lang.IFn;
import clojure.lang.IObj;
import clojure.lang.IPersistentMap;
import clojure.lang.LockingTransaction;
import clojure.lang.Namespace;
import clojure.lang.PersistentList;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Tuple;
import clojure.lang.Var;

import java.util.Arrays;

/**
 * Each var is held as a public static pair, xVar with xMeta, so initConstants and load share them
 * without passing arguments; load only reads what initConstants has written.
 */
public class metadata_perms__init {
   public static Var inNsVar;
   /**
    * Namespace symbol that also carries the docstring as metadata. load compares it with
    * clojureCoreSymbol and passes it to in-ns.
    */
   public static AFn nsSymbol;
   public static AFn nsMeta;
   public static AFn clojureCoreSymbol;
   public static Var warnOnReflectionVar;
   /**
    * Handle to *cache*. load sets its root to nil, and its docstring treats nil as reading through
    * to the app DB.
    */
   public static Var cacheVar;
   public static AFn cacheVarMeta;
   public static Var withCacheVar;
   public static AFn withCacheMeta;
   public static Var memoizedVar;
   public static AFn memoizedMeta;
   public static Var tableRowsVar;
   public static AFn tableRowsMeta;
   public static Var permittedTableIdsVar;
   public static AFn permittedTableIdsMeta;
   public static Var queryableTableIdsVar;
   public static AFn queryableTableIdsMeta;
   public static Var dataAccessibleVar;
   public static AFn dataAccessibleMeta;
   public static Var dataAccessibleTableIdsVar;
   public static AFn dataAccessibleTableIdsMeta;
   public static Var sourceCardAllowedFieldIdsVar;
   public static AFn sourceCardAllowedFieldIdsMeta;
   public static Var sandboxRestrictedFieldsStarVar;
   public static AFn sandboxRestrictedFieldsStarMeta;
   public static Var sandboxRestrictedFieldsVar;
   public static AFn sandboxRestrictedFieldsMeta;
   public static Var fieldIdToTableIdVar;
   public static AFn fieldIdToTableIdMeta;

   /**
    * The order is fixed. in-ns makes the namespace current, its metadata is replaced, the loading
    * function and the transaction run, and only then are roots bound. Code that sees a bound var
    * therefore sees a namespace that is already set up.
    */
   public static void load() {
      try {
         ((IFn)inNsVar.getRawRoot()).invoke(nsSymbol);
         Namespace.find((Symbol)nsSymbol).resetMeta((IPersistentMap)nsMeta);
         new metadata_perms$loading__6812__auto____115079().invoke();
         // With the symbol built in initConstants, this comparison is always unequal, so the
         // transaction body always runs. The guard only skips it when the namespace being loaded
         // is clojure.core itself.
         if (!((Symbol)nsSymbol).equals(clojureCoreSymbol)) {
            LockingTransaction.runInTransaction(new metadata_perms$fn__115081());
         }
         // Var.set only succeeds on a var that has a thread binding. The static block pushes that
         // binding after pushNSandLoader, which binds no *warn-on-reflection*, so reflection
         // warnings are on only for the rest of this load, and the flag is reverted by
         // popThreadBindings.
         warnOnReflectionVar.set(Boolean.TRUE);
         // Only a dynamic var can be rebound per thread, and with-cache's scope, as its docstring
         // describes, depends on that.
         cacheVar.setDynamic(true);
         cacheVar.setMeta((IPersistentMap)cacheVarMeta);
         // A nil root means no cache exists outside a bound scope. The var's docstring forbids a
         // non-nil root, because a process-wide cache would keep answering from a stale permission
         // snapshot.
         cacheVar.bindRoot(null);
         withCacheVar.setMeta((IPersistentMap)withCacheMeta);
         // The root gets its function object before setMacro flags the var, so the var is already
         // bound when it becomes a macro.
         withCacheVar.bindRoot(new metadata_perms$with_cache());
         // with-cache is a macro
         withCacheVar.setMacro();
         // memoized and the other vars with :private true in their metadata are still public
         // statics here; their privacy is recorded only in the metadata map.
         memoizedVar.setMeta((IPersistentMap)memoizedMeta);
         memoizedVar.bindRoot(new metadata_perms$memoized());
         tableRowsVar.setMeta((IPersistentMap)tableRowsMeta);
         tableRowsVar.bindRoot(new metadata_perms$table_rows());
         permittedTableIdsVar.setMeta((IPersistentMap)permittedTableIdsMeta);
         permittedTableIdsVar.bindRoot(new metadata_perms$permitted_table_ids());
         queryableTableIdsVar.setMeta((IPersistentMap)queryableTableIdsMeta);
         queryableTableIdsVar.bindRoot(new metadata_perms$queryable_table_ids());
         dataAccessibleVar.setMeta((IPersistentMap)dataAccessibleMeta);
         dataAccessibleVar.bindRoot(new metadata_perms$data_accessible_QMARK_());
         dataAccessibleTableIdsVar.setMeta((IPersistentMap)dataAccessibleTableIdsMeta);
         dataAccessibleTableIdsVar.bindRoot(new metadata_perms$data_accessible_table_ids());
         sourceCardAllowedFieldIdsVar.setMeta((IPersistentMap)sourceCardAllowedFieldIdsMeta);
         sourceCardAllowedFieldIdsVar.bindRoot(new metadata_perms$source_card_allowed_field_ids());
         sandboxRestrictedFieldsStarVar.setMeta((IPersistentMap)sandboxRestrictedFieldsStarMeta);
         // The starred and plain sandbox-restricted-fields vars get separate function objects with
         // the same table-ids arglist. Only the plain one lacks :private in its metadata.
         sandboxRestrictedFieldsStarVar.bindRoot(new metadata_perms$sandbox_restricted_fields_STAR_());
         sandboxRestrictedFieldsVar.setMeta((IPersistentMap)sandboxRestrictedFieldsMeta);
         sandboxRestrictedFieldsVar.bindRoot(new metadata_perms$sandbox_restricted_fields());
         fieldIdToTableIdVar.setMeta((IPersistentMap)fieldIdToTableIdMeta);
         fieldIdToTableIdVar.bindRoot(new metadata_perms$field_id__GT_table_id());
      } catch (Throwable thrown) {
         // rethrow never returns. The throw keyword only satisfies Java's flow analysis, and the
         // original throwable, checked or not, leaves load without being wrapped.
         throw rethrow(thrown);
      }
   }

   /**
    * Must run before load, which dereferences these fields; running load first would hit null
    * fields.
    */
   public static void initConstants() {
      // The symbol's metadata and the namespace metadata below share this docstring, so both
      // report the same text.
      String nsDoc = (
   "Memo for the app-DB reads Metabot's metadata permission gates repeat within one tool call.\n\n"
   + "  Three questions get asked over and over: how far into these tables may the current user reach, which\n"
   + "  of them restrict columns by sandbox, and which table does this field belong to. A single\n"
   + "  `get-table-details` call asks all three once for the table's own columns, once to find its FK\n"
   + "  neighbours, and once per expanded neighbour.\n\n  Answers are memoized per id in an atom bound by [[with-cache]]. The memo is a point-in-time\n"
   + "  snapshot: a permission written after a check has run is not seen by later checks in the same scope.\n"
   + "  That widens no window \u2014 the permission cache these answers derive from is bound by\n"
   + "  `with-current-user` and already spans the whole request. When no cache is bound every call reads\n"
   + "  through to the app DB, so callers outside a [[with-cache]] scope behave exactly as they did before.\n\n"
   + "  (Upstream 63 keys `queryable-table-ids` on `mi/can-query?` and primes a table-granular cache via\n"
   + "  `prime-table-perms-cache`; neither exists on this branch, so this port asks\n"
   + "  `metabase.query-permissions.core/can-query-table?` per table instead, and the sandbox lookup is\n"
   + "  implemented here directly since this namespace is EE-only.)"
);
      // Source path stored under :file in every var's metadata map.
      String file = (
   "obvaren/metabot_v3/metadata_perms.clj"
);
      // RT.var interns the var, and its namespace, if absent. These handles therefore exist, still
      // unbound, before load gives them roots, and Namespace.find in load cannot come back empty.
      inNsVar = (Var)RT.var("clojure.core", "in-ns");
      // withMeta returns a new symbol that carries the docstring. Symbol equality ignores
      // metadata, so the comparison with clojureCoreSymbol goes by name alone.
      nsSymbol = (AFn)((IObj)Symbol.intern(null, "metabase-enterprise.metabot-v3.metadata-perms"))
            .withMeta((IPersistentMap)RT.map(RT.keyword(null, "doc"), nsDoc));
      nsMeta = (AFn)RT.map(RT.keyword(null, "doc"), nsDoc);
      clojureCoreSymbol = (AFn)Symbol.intern(null, "clojure.core");
      warnOnReflectionVar = (Var)RT.var("clojure.core", "*warn-on-reflection*");
      cacheVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "*cache*");
      // The :dynamic entry here is descriptive only. The var becomes dynamic solely through
      // setDynamic in load, because setMeta does not change that flag.
      cacheVarMeta = (AFn)RT.map(RT.keyword(null, "dynamic"), Boolean.TRUE, RT.keyword(null, "line"), 29,
            RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file, RT.keyword(null, "doc"), (
   "Atom of `{cache-key {id answer}}`, or nil to read through to the app DB on every call.\n\n"
   + "  Never give this a non-nil top-level value: a cache that outlives the scope [[with-cache]] establishes\n"
   + "  would answer from a snapshot taken before whatever changed the permissions."
));
      withCacheVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "with-cache");
      // [& body] is the macro's visible signature, and :style/indent 0 is a formatting hint to
      // indent body like a block.
      withCacheMeta = (AFn)RT.map(RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "&"), Symbol.intern(null, "body")))),
            RT.keyword(null, "doc"), (
   "Memoize this namespace's lookups for the duration of `body`. Nesting reuses the enclosing cache."
),
            RT.keyword("style", "indent"), 0L, RT.keyword(null, "line"), 36, RT.keyword(null, "column"), 1,
            RT.keyword(null, "file"), file);
      memoizedVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "memoized");
      // Worked example from the docstring: ids #{1 2 3}, cache k already holding {1 :a}, and
      // compute returning {2 :b} for the missing #{2 3}. The result is {1 :a 2 :b 3 absent}, and 3
      // is stored as absent so later calls do not recompute it.
      memoizedMeta = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "k"), Symbol.intern(null, "ids"), Symbol.intern(null, "compute"), Symbol.intern(null, "absent")))),
            RT.keyword(null, "doc"), (
   "Answer `ids` from cache `k`, computing whatever is missing with `(compute missing-ids)`.\n\n"
   + "  `compute` returns an id->answer map that may omit ids it found nothing for; `absent` is the answer\n"
   + "  stored for those, so a miss is never recomputed. Returns an id->answer map covering every id in\n"
   + "  `ids`."
),
            RT.keyword(null, "line"), 43, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      tableRowsVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "table-rows");
      tableRowsMeta = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table-ids")))),
            RT.keyword(null, "line"), 63, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      permittedTableIdsVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "permitted-table-ids");
      // Unlike the other lookups, this arglist takes a cache key and a predicate ahead of the
      // table ids.
      permittedTableIdsMeta = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "k"), Symbol.intern(null, "pred"), Symbol.intern(null, "table-ids")))),
            RT.keyword(null, "line"), 69, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      queryableTableIdsVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "queryable-table-ids");
      // Example from the docstring: for #{10 11}, where 11 has no metabase_table row, the result
      // holds at most #{10}. A caller comparing the two sets then sees the gap and can refuse.
      queryableTableIdsMeta = (AFn)RT.map(RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table-ids")))),
            RT.keyword(null, "doc"), (
   "The subset of `table-ids` the current user may run queries against. A table id with no\n"
   + "  `metabase_table` row is not queryable, so a caller that requires every id it passed in can compare\n"
   + "  sets and fail closed.\n\n"
   + "  The bar for a table the caller would have to join or query themselves to reach. Not `mi/can-read?`,\n"
   + "  which a `manage-table-metadata` grant satisfies with `view-data` still `:blocked`."
),
            RT.keyword(null, "line"), 78, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      dataAccessibleVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "data-accessible?");
      dataAccessibleMeta = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table")))),
            RT.keyword(null, "line"), 90, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      dataAccessibleTableIdsVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "data-accessible-table-ids");
      // This is a lower bar than queryable-table-ids: view-data unrestricted is enough, with no
      // create-queries requirement.
      dataAccessibleTableIdsMeta = (AFn)RT.map(RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table-ids")))),
            RT.keyword(null, "doc"), (
   "The subset of `table-ids` the current user has `:perms/view-data :unrestricted` on. The bar for a\n"
   + "  table that an entity the caller may already read selects from: demanding `create-queries` on top\n"
   + "  would break a card published as a permissions boundary."
),
            RT.keyword(null, "line"), 96, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      sourceCardAllowedFieldIdsVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "source-card-allowed-field-ids");
      // The second argument is destructured only for its result_metadata key. Per the docstring, a
      // missing key yields nil, which stays distinct from an empty set of allowed fields.
      sourceCardAllowedFieldIdsMeta = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table-id"), RT.map(RT.keyword(null, "keys"), Tuple.create(Symbol.intern(null, "result_metadata")))))),
            RT.keyword(null, "doc"), (
   "Extract the set of allowed field IDs from a sandbox source card's result_metadata.\n"
   + "  Tries field IDs first; falls back to resolving column names against the table's fields\n"
   + "  (for native query source cards whose result_metadata lacks :id).\n"
   + "  Returns nil when result_metadata is absent (attribute-only sandbox or missing card)."
),
            RT.keyword(null, "line"), 103, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      sandboxRestrictedFieldsStarVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "sandbox-restricted-fields*");
      // The docstring separates three outcomes: nil when no sandbox applies, a table missing from
      // the map when it has no column restriction, and an empty set blocking every column when
      // sandboxes exist but the feature is off.
      sandboxRestrictedFieldsStarMeta = (AFn)RT.map(RT.keyword(null, "private"), Boolean.TRUE, RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table-ids")))),
            RT.keyword(null, "doc"), (
   "For sandboxed tables, returns {table-id -> #{allowed-field-ids}} for tables with column-level\n"
   + "  sandbox restrictions. Tables not in the map have no column restriction. Returns nil if no\n"
   + "  sandboxes apply.\n\n"
   + "  When the :sandboxes feature is unavailable but sandboxes are configured, returns empty sets to\n"
   + "  block all columns from sandboxed tables (fail closed). When the feature is on, resolves allowed\n"
   + "  fields from source card result_metadata. (Upstream 63 reaches this logic through\n"
   + "  `metabase.metrics.core/sandbox-restricted-fields`, which does not exist on this branch; this\n"
   + "  namespace is EE-only so the implementation lives here.)"
),
            RT.keyword(null, "line"), 123, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      sandboxRestrictedFieldsVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "sandbox-restricted-fields");
      sandboxRestrictedFieldsMeta = (AFn)RT.map(RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "table-ids")))),
            RT.keyword(null, "doc"), (
   "`{table-id #{allowed-field-id}}` for the column-sandboxed subset of `table-ids`. A table absent from\n"
   + "  the result carries no column restriction."
),
            RT.keyword(null, "line"), 157, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
      fieldIdToTableIdVar = (Var)RT.var("metabase-enterprise.metabot-v3.metadata-perms", "field-id->table-id");
      // A field id without a metabase_field row is dropped rather than mapped to nil, so looking
      // it up gives nil just like any id never passed in.
      fieldIdToTableIdMeta = (AFn)RT.map(RT.keyword(null, "arglists"),
            PersistentList.create(Arrays.asList(Tuple.create(Symbol.intern(null, "field-ids")))),
            RT.keyword(null, "doc"), (
   "`{field-id table-id}` for `field-ids`. A field id with no `metabase_field` row is absent from the\n"
   + "  result."
),
            RT.keyword(null, "line"), 166, RT.keyword(null, "column"), 1, RT.keyword(null, "file"), file);
   }

   static {
      // Constants come first so that load finds every field set.
      initConstants();
      // pushNSandLoader pushes the namespace and class loader bindings; the second frame binds the
      // *warn-on-reflection* that load sets.
      Compiler.pushNSandLoader(RT.classForName("obvaren.metabot_v3.metadata_perms__init").getClassLoader());
      Var.pushThreadBindings(RT.map(warnOnReflectionVar, warnOnReflectionVar.deref()));

      try {
         load();
      } finally {
         // Runs whether load succeeds or throws, popping exactly the two frames pushed above.
         // Without it, this thread would keep the loading bindings after a failure.
         Var.popThreadBindings();
         Var.popThreadBindings();
      }

   }

   // Rethrows any throwable without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so it never throws a ClassCastException and the
      // throwable propagates as is. The call site infers T as RuntimeException, so no throws
      // clause is required.
      throw (T) thrown;
   }
}
