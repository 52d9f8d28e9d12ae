/*
 * with-cache: expands to a binding of *cache* to the enclosing cache atom, or to a new one when none
 * is bound, around body.
 */
package obvaren.metabot_v3;

import clojure.lang.ISeq;
import clojure.lang.PersistentArrayMap;
import clojure.lang.RT;
import clojure.lang.RestFn;
import clojure.lang.Symbol;

public final class metadata_perms$with_cache extends RestFn {
   public int getRequiredArity() {
      return 2;
   }

   protected Object doInvoke(Object form, Object env, Object body) {
      Symbol cache = metadata_perms__init.cacheVar.toSymbol();
      return RT.listStar(Symbol.intern("clojure.core", "binding"), RT.vector(cache, RT.list(Symbol.intern("clojure.core", "or"),
            cache, RT.list(Symbol.intern("clojure.core", "atom"), PersistentArrayMap.EMPTY))), (ISeq)body);
   }
}
