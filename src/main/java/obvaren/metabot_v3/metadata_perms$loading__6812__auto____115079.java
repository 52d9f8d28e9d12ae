/*
 * The namespace's loading step: refers clojure.core and requires the back-end namespaces that the
 * permission memo calls, with this class's loader bound as the compiler's loader.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.Compiler;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

public final class metadata_perms$loading__6812__auto____115079 extends AFunction {
   public Object invoke() {
      Var.pushThreadBindings(RT.mapUniqueKeys(Compiler.LOADER, getClass().getClassLoader()));
      try {
         RT.var("clojure.core", "refer").invoke(Symbol.intern("clojure.core"));
         RT.var("clojure.core", "require").invoke(Symbol.intern("obvaren.app-db"), Symbol.intern("obvaren.api.common"),
               Symbol.intern("obvaren.permissions.core"), Symbol.intern("obvaren.query-permissions.core"),
               Symbol.intern("obvaren.premium-features.core"));
      } finally {
         Var.popThreadBindings();
      }
      return null;
   }
}
