/*
 * The namespace's loading step: refers clojure.core, requires the back-end namespaces that the tool
 * calls and initialises the metadata-perms namespace, with this class's loader bound as the
 * compiler's loader.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.Compiler;
import clojure.lang.RT;
import clojure.lang.Symbol;
import clojure.lang.Var;

public final class field_stats$loading__6812__auto____126926 extends AFunction {
    public Object invoke() {
        Var.pushThreadBindings(RT.mapUniqueKeys(Compiler.LOADER, getClass().getClassLoader()));
        try {
            RT.var("clojure.core", "refer").invoke(Symbol.intern("clojure.core"));
            RT.var("clojure.core", "require").invoke(Symbol.intern("obvaren.app-db"), Symbol.intern("obvaren.api.common"),
                    Symbol.intern("obvaren.lib.core"), Symbol.intern("obvaren.sync.core"));
            RT.classForName("obvaren.metabot_v3.metadata_perms__init");
        } finally {
            Var.popThreadBindings();
        }
        return null;
    }
}
