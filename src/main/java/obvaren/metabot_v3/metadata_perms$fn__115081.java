/*
 * Transaction body run by load: adds the namespace symbol to clojure.core's *loaded-libs*.
 */
package obvaren.metabot_v3;

import clojure.lang.AFunction;
import clojure.lang.RT;

public final class metadata_perms$fn__115081 extends AFunction {
   public Object invoke() {
      return RT.var("clojure.core", "commute").invoke(RT.var("clojure.core", "*loaded-libs*").deref(),
            RT.var("clojure.core", "conj"), metadata_perms__init.nsSymbol);
   }
}
