/*
 * memoized: answers ids from entry k of the bound cache, calling compute only for the ids that the
 * entry lacks and storing absent for those compute leaves out. With no cache bound, compute answers
 * every id.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.Atom;
import clojure.lang.IFn;
import clojure.lang.IPersistentCollection;
import clojure.lang.IPersistentMap;
import clojure.lang.ISeq;
import clojure.lang.PersistentArrayMap;
import clojure.lang.PersistentHashSet;
import clojure.lang.RT;
import clojure.lang.Var;

public final class metadata_perms$memoized extends AFunction {
   static final Var update = RT.var("clojure.core", "update");
   static final Var merge = RT.var("clojure.core", "merge");

   public Object invoke(Object k, Object ids, Object compute, Object absent) {
      Atom cache = (Atom)metadata_perms__init.cacheVar.deref();
      Object known = cache == null ? null : RT.get(cache.deref(), k);
      IPersistentCollection missing = PersistentHashSet.EMPTY;
      for (ISeq s = RT.seq(ids); s != null; s = s.next()) {
         if (RT.contains(known, s.first()) == RT.F) {
            missing = missing.cons(s.first());
         }
      }
      if (missing.count() > 0) {
         Object answers = ((IFn)compute).invoke(missing);
         IPersistentMap fresh = PersistentArrayMap.EMPTY;
         for (ISeq s = missing.seq(); s != null; s = s.next()) {
            fresh = fresh.assoc(s.first(), RT.get(answers, s.first(), absent));
         }
         known = cache == null ? fresh : RT.get(cache.swap(update, k, merge, RT.list(fresh)), k);
      }
      IPersistentMap result = PersistentArrayMap.EMPTY;
      for (ISeq s = RT.seq(ids); s != null; s = s.next()) {
         result = result.assoc(s.first(), RT.get(known, s.first()));
      }
      return result;
   }
}
