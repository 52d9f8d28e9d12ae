/*
 * card-field-stats: the statistics of the model's or question's column that agent-field-id
 * ("c<card-id>-<n>") names; a card of another type than card-type is not found.
 */
package obvaren.metabot_v3.tools;

import clojure.lang.AFunction;
import clojure.lang.IFn;
import clojure.lang.Keyword;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.lang.Var;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class field_stats$card_field_stats extends AFunction {
    static final Var readCheck = RT.var("obvaren.api.common", "read-check");
    static final Var check404 = RT.var("obvaren.api.common", "check-404");
    static final Var query = RT.var("obvaren.lib.core", "query");
    static final Var visibleColumns = RT.var("obvaren.lib.core", "visible-columns");
    static final Keyword card = RT.keyword("model", "Card");
    static final Keyword type = RT.keyword(null, "type");

    public Object invoke(Object cardId, Object agentFieldId, Object limit, Object cardType) {
        // read-check fetches the card and applies the read check before anything else is looked
        // at.
        Object row = readCheck.invoke(card, cardId);
        // The card's :type must equal card-type. So question 101 asked for as a model gets a 404,
        // not its columns.
        check404.invoke(Util.equiv(RT.get(row, type), cardType));
        // Indexes count over the visible columns of the card's query, in their given order.
        Object columns = visibleColumns.invoke(query.invoke(row));
        // The whole string must match c<cardId>-<n>. For card 100, "c100-0" selects index 0, while
        // "c101-1" fails to match. At most nine digits keeps Integer.parseInt within int range.
        Matcher m = Pattern.compile("c" + cardId + "-(\\d{1,9})").matcher(String.valueOf(agentFieldId));
        // A failed match or an out-of-range index gives nil through nth's default, which check-404
        // refuses.
        Object column = check404.invoke(m.matches() ? RT.nth(columns, Integer.parseInt(m.group(1)), null) : null);
        ((IFn) field_stats__init.checkColumnTablePermsVar.getRawRoot()).invoke(column);
        // Permissions are checked first because field-statistics may compute and store a
        // fingerprint and field values.
        return ((IFn) field_stats__init.fieldStatisticsVar.getRawRoot()).invoke(column, limit);
    }
}
