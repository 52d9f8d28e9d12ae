/*
 * field-values: hands the request to the table, card or metric variant named by entity-type, and
 * refuses any other type with status 400.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.ExceptionInfo;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;

public final class field_stats$field_values extends AFunction {
    static final Keyword entityTypeKey = RT.keyword(null, "entity-type");
    static final Keyword entityIdKey = RT.keyword(null, "entity-id");
    static final Keyword fieldIdKey = RT.keyword(null, "field-id");
    static final Keyword limitKey = RT.keyword(null, "limit");
    static final Keyword model = RT.keyword(null, "model");
    static final Keyword question = RT.keyword(null, "question");
    static final Keyword statusCode = RT.keyword(null, "status-code");

    /**
     * The request is a map with :entity-type, :entity-id, :field-id and optional :limit. It is
     * pulled apart before dispatching.
     */
    public Object invoke(Object request) {
        Object entityType = RT.get(request, entityTypeKey);
        Object entityId = RT.get(request, entityIdKey);
        Object fieldId = RT.get(request, fieldIdKey);
        Object limit = RT.get(request, limitKey);
        // entity-type is compared as a Java string with equals. A keyword such as :table therefore
        // matches nothing and ends in the 400 below.
        if ("table".equals(entityType)) {
            return ((IFn) field_stats__init.tableFieldStatsVar.getRawRoot()).invoke(entityId, fieldId, limit);
        } else if ("model".equals(entityType)) {
            // Models and questions share card-field-stats. Only the keyword that the card's :type
            // must equal differs, so a mismatched id yields 404.
            return ((IFn) field_stats__init.cardFieldStatsVar.getRawRoot()).invoke(entityId, fieldId, limit, model);
        } else if ("question".equals(entityType)) {
            return ((IFn) field_stats__init.cardFieldStatsVar.getRawRoot()).invoke(entityId, fieldId, limit, question);
        } else if ("metric".equals(entityType)) {
            // Metrics go to their own variant, which indexes filterable columns instead of visible
            // ones and uses the "m" prefix.
            return ((IFn) field_stats__init.metricFieldStatsVar.getRawRoot()).invoke(entityId, fieldId, limit);
        }
        // ex-data carries :status-code 400 as a Long, which callers read back with getData. A
        // missing entity-type prints as "null" in the message.
        throw new ExceptionInfo("Unsupported entity type: " + entityType, RT.map(statusCode, 400L));
    }
}
