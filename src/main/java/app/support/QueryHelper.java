package app.support;

import com.meta.spatial.core.Entity;
import com.meta.spatial.core.Query;
import com.meta.spatial.core.QueryBuilder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/** Query helpers called as QueryHelper.x(..). */
public final class QueryHelper {
    private QueryHelper() {}

    /** The entities of the current data model that the where-block selects. */
    public static Sequence<Entity> entitiesMatching(Query.Companion query, Function1<? super QueryBuilder, Unit> where) {
        return query.where(builder -> where.invoke(builder)).eval();
    }
}
