/*
 * Transaction body run by load: adds the namespace symbol to clojure.core's *loaded-libs*.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.RT;

public final class field_stats$fn__126928 extends AFunction {
    public Object invoke() {
        return RT.var("clojure.core", "commute").invoke(RT.var("clojure.core", "*loaded-libs*").deref(),
                RT.var("clojure.core", "conj"), field_stats__init.nsSymbol);
    }
}
