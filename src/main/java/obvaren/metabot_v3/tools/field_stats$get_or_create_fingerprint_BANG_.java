/*
 * get-or-create-fingerprint!: the field's stored fingerprint, else one computed by sync for a field
 * that has an id.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Var;

public final class field_stats$get_or_create_fingerprint_BANG_ extends AFunction {
    static final Var fingerprintField = RT.var("obvaren.sync.core", "fingerprint-field!");
    static final Keyword id = RT.keyword(null, "id");
    static final Keyword fingerprint = RT.keyword(null, "fingerprint");

    public Object invoke(Object field) {
        Object fp = RT.get(field, fingerprint);
        return fp != null ? fp : RT.get(field, id) != null ? fingerprintField.invoke(field) : null;
    }
}
